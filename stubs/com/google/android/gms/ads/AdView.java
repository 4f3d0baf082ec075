package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the ad service's banner view (Google Mobile Ads AdView); ads are not rebuilt here.
 * It makes no network request: loadAd only shows a plain "Ad" label in place of a banner.
 */
public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the stand-in banner, once.
     */
    public void loadAd(AdRequest request) {
        if (getChildCount() == 0) {
            TextView banner = new TextView(getContext());
            banner.setText("Ad");
            addView(banner);
        }
    }

    /**
     * Removes the label only; the library's destroy releases the banner itself.
     */
    public void destroy() {
        removeAllViews();
    }
}
