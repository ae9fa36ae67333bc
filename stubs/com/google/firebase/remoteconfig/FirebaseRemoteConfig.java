// Stand-in for Firebase Remote Config (not served here). Its values come from the setting
// stubs/remote-config.properties (on the class path); a system property of the same name
// overrides a value, so a run can point API_URL_V2 at a server on this machine.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class FirebaseRemoteConfig {
    private static final String SETTING = "/remote-config.properties";
    private static FirebaseRemoteConfig instance;
    private final Map<String, String> active = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    /** Reads the setting and makes its values active; true when that changed any value. */
    public Task<Boolean> fetchAndActivate() {
        Properties fetched = new Properties();
        try (InputStream in = FirebaseRemoteConfig.class.getResourceAsStream(SETTING)) {
            if (in != null) {
                fetched.load(in);
            }
        } catch (IOException e) {
            return Tasks.forException(e);
        }
        Map<String, String> values = new HashMap<>();
        for (String key : fetched.stringPropertyNames()) {
            values.put(key, System.getProperty(key, fetched.getProperty(key)));
        }
        boolean changed = !values.equals(active);
        active.clear();
        active.putAll(values);
        return Tasks.forResult(changed);
    }

    /** The active value, or "" when there is none, as the real service answers. */
    public String getString(String key) {
        String value = active.get(key);
        return value == null ? "" : value;
    }
}
