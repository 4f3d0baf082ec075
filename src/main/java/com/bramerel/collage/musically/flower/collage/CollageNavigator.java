/*
 * Adds the fullscreen pager for a list of gallery items and later finds it again through the
 * fragment manager. Both methods share one tag, so the fragment manager is the only state between
 * them. findFullscreen can see the pager only after the transaction committed by showFullscreen
 * has run.
 */
package com.bramerel.collage.musically.flower.collage;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.bramerel.collage.musically.flower.gallery.FullscreenFragment;
import com.bramerel.collage.musically.flower.gallery.GalleryItem;

import java.util.ArrayList;

/**
 * Opens and finds the fullscreen image pager, which lives under one fragment tag.
 */
public class CollageNavigator {

    /**
     * Shared by both methods; changing it for one of them alone would make findFullscreen return
     * null.
     */
    private static final String FULLSCREEN_TAG = "fullscreen";

    /**
     * Adds the pager into containerId, starting at position of data.
     */
    public static void showFullscreen(FragmentActivity activity, int containerId,
                                      ArrayList<GalleryItem> data, int position) {
        // This uses add, not replace, so the views already in containerId stay underneath, and
        // each call adds another pager under the same tag.
        activity.getSupportFragmentManager().beginTransaction()
                .add(containerId, FullscreenFragment.newInstance(data, position), FULLSCREEN_TAG)
                .commit();
    }

    /**
     * Returns the pager added by showFullscreen, or null when there is none.
     */
    public static FullscreenFragment findFullscreen(FragmentActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(FULLSCREEN_TAG);
        // instanceof also rejects null, so both a missing fragment and one of another type under
        // the tag give null.
        if (fragment instanceof FullscreenFragment) {
            return (FullscreenFragment) fragment;
        }
        return null;
    }
}
