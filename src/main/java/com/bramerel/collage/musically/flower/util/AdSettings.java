/*
 * Reads one boolean from the app's default shared preferences.
 */
package com.bramerel.collage.musically.flower.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Whether the user has bought the ad-free version. There is no purchase flow in this app, so the
 * flag is only read here; it stays false until something stores it.
 */
public class AdSettings {

    private static final String KEY_AD_FREE = "ad_free";

    /**
     * A missing key reads as false, so a fresh install counts as not ad-free.
     */
    public static boolean isAdFree(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(KEY_AD_FREE, false);
    }
}
