/*
 * Binds four switches to four boolean preferences. Three parallel arrays pair, at each index i, a
 * key, its default and a switch id, so they must keep the same length and order. Each switch shows
 * the stored value, or its default when unset, and writes back on every change.
 */
package com.example.pc_6.video_ringtones_for_incoming_call;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.pc_6.video_ringtones_for_incoming_call.Utils.Preference;

/** Switches for the preferences PreviewSetActivity reads, shown with the defaults it reads them with. */
public class SettingsActivity extends AppCompatActivity {
    public Preference preference;
    public String[] keys = {"vibrate", "flash", "AnswerLeft", "CheckGIF"};
    /**
     * Until changed, vibrate and flash read as off, and AnswerLeft and CheckGIF as on.
     */
    public boolean[] defaults = {false, false, true, true};
    public int[] switchIds = {R.id.swvibrate, R.id.swflash, R.id.swanswer, R.id.swgif};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ((TextView) findViewById(R.id.my_header_text)).setText(R.string.settings);
        findViewById(R.id.ivoption).setVisibility(View.GONE);
        preference = new Preference(this);
        for (int i = 0; i < keys.length; i++) {
            final String key = keys[i];
            CompoundButton sw = findViewById(switchIds[i]);
            // The initial state is set before the listener is attached, so showing the screen
            // writes nothing.
            sw.setChecked(preference.getBoolean(key, defaults[i]));
            sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton button, boolean checked) {
                    preference.setBoolean(key, checked);
                }
            });
        }
    }

    public void back(View view) {
        onBackPressed();
    }
}
