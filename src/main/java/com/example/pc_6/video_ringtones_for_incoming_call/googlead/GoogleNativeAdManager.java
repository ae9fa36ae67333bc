/*
 * A lazily created singleton holds one NativeAdLoader for each ad-unit string resource. The first
 * view to attach gives its loader the application context and starts a load. Each load that
 * completes, whether it succeeds or fails, has every attached view redraw from the loader's
 * current ad. refreshAd1 and refreshAd5 start new loads for two of the slots. load does nothing
 * while a request is running or before any view has attached.
 */
package com.example.pc_6.video_ringtones_for_incoming_call.googlead;

import android.content.Context;

import com.example.pc_6.video_ringtones_for_incoming_call.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.List;

/** Keeps the app's four native ad slots, each loaded once and shared by the views showing it. */
public class GoogleNativeAdManager {
    private static GoogleNativeAdManager instance;
    private final NativeAdLoader nativeAd1 = new NativeAdLoader(R.string.ad_native1);
    private final NativeAdLoader nativeAd2 = new NativeAdLoader(R.string.ad_native2);
    private final NativeAdLoader nativeAd5 = new NativeAdLoader(R.string.ad_native5);
    private final NativeAdLoader nativeAd6 = new NativeAdLoader(R.string.ad_native6);

    /**
     * Synchronized, so two first calls on different threads still get the same instance.
     */
    public static synchronized GoogleNativeAdManager getInstacenative() {
        if (instance == null) {
            instance = new GoogleNativeAdManager();
        }
        return instance;
    }

    public NativeAdLoader getNativeAd1() {
        return nativeAd1;
    }

    public NativeAdLoader getNativeAd2() {
        return nativeAd2;
    }

    public NativeAdLoader getNativeAd5() {
        return nativeAd5;
    }

    public NativeAdLoader getNativeAd6() {
        return nativeAd6;
    }

    public void refreshAd1() {
        nativeAd1.load();
    }

    public void refreshAd5() {
        nativeAd5.load();
    }

    /** One ad slot: loads its unit's native ad and tells its views when that changes. */
    public static class NativeAdLoader {
        private final int adUnitRes;
        /**
         * Views in the order they attached; a view attached twice is kept once.
         */
        private final List<GoogleNativeAdView> views = new ArrayList<>();
        /**
         * The application context, so the loader holds no activity. It stays null until the first
         * attach, and load returns early while it is null.
         */
        private Context context;
        private UnifiedNativeAd nativeAd;
        /**
         * Set before each request and cleared in both callbacks, so overlapping requests are not
         * started.
         */
        private boolean loading;

        NativeAdLoader(int adUnitRes) {
            this.adUnitRes = adUnitRes;
        }

        public UnifiedNativeAd getNativeAd() {
            return nativeAd;
        }

        void attach(GoogleNativeAdView view) {
            if (!views.contains(view)) {
                views.add(view);
            }
            // Only the first attach starts a load. attach does not call show, so a view that
            // attaches later stays hidden until the next load finishes.
            if (context == null) {
                context = view.getContext().getApplicationContext();
                load();
            }
        }

        void load() {
            if (context == null || loading) {
                return;
            }
            loading = true;
            // The ad unit id is read from the slot's string resource.
            AdLoader adLoader = new AdLoader.Builder(context, context.getString(adUnitRes))
                    .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                            loading = false;
                            nativeAd = ad;
                            showAll();
                        }
                    })
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            // On failure nativeAd keeps the previous ad, so views go on showing
                            // it, or stay hidden if there was none.
                            loading = false;
                            showAll();
                        }
                    })
                    .build();
            adLoader.loadAd(new AdRequest.Builder().build());
        }

        private void showAll() {
            for (GoogleNativeAdView view : views) {
                view.show();
            }
        }
    }
}
