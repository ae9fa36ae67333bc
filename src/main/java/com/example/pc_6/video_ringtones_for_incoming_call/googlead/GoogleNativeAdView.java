/*
 * A single TextView shows the ad's headline after the ad_label string. setNativeAdLoader styles it
 * for small or full use and registers the view with a loader. The loader calls show after each
 * load, and show sets the text and visibility from the loader's current ad.
 */
package com.example.pc_6.video_ringtones_for_incoming_call.googlead;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.pc_6.video_ringtones_for_incoming_call.R;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/** Shows its slot's native ad, and stays hidden while the slot has none. */
public class GoogleNativeAdView extends FrameLayout {
    private final TextView headline;
    private GoogleNativeAdManager.NativeAdLoader loader;

    public GoogleNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headline = new TextView(context);
        addView(headline);
        // Starts hidden, because no loader has delivered an ad yet.
        setVisibility(GONE);
    }

    /** smallAd keeps the ad to its headline on one line, for the slim strips under the grids. */
    public void setNativeAdLoader(GoogleNativeAdManager.NativeAdLoader loader, boolean smallAd) {
        this.loader = loader;
        headline.setSingleLine(smallAd);
        headline.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallAd ? 14 : 18);
        loader.attach(this);
    }

    /**
     * Before the view has layout params, for example before it is added to a parent, only a
     * minimum height can be set.
     */
    public void setHeight(int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.height = height;
            setLayoutParams(params);
        } else {
            setMinimumHeight(height);
        }
    }

    public void show() {
        // Before setNativeAdLoader there is no loader, which counts as having no ad.
        UnifiedNativeAd ad = loader == null ? null : loader.getNativeAd();
        if (ad == null) {
            setVisibility(GONE);
            return;
        }
        headline.setText(getContext().getString(R.string.ad_label) + "  " + ad.getHeadline());
        setVisibility(VISIBLE);
    }
}
