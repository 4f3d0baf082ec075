/*
 * Supplies the pages of the full-screen pager: each page inflates a layout, and its image view
 * gets the picture for that position loaded in the background behind a placeholder. One
 * placeholder bitmap is decoded in the constructor and shared by every page. loadImage follows the
 * same pattern as the grid adapter, but passes true as the ThumbnailTask flag where the grid
 * passes false.
 */
package com.bramerel.collage.musically.flower.gallery;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bramerel.collage.musically.flower.util.ThumbnailTask;
import com.sweet.selfie.heart.crown.editor.R;

import java.util.ArrayList;

public class FullscreenPagerAdapter extends PagerAdapter {

    private final Context context;
    private ArrayList<GalleryItem> items;
    private Bitmap placeholderBitmap;

    public FullscreenPagerAdapter(Context context, ArrayList<GalleryItem> items) {
        this.context = context;
        this.items = items;
        Resources res = context.getResources();
        placeholderBitmap = BitmapFactory.decodeResource(res, R.drawable.empty_photo);
    }

    private void loadImage(long imageId, ImageView imageView, GalleryItem item) {
        // The adapter position is passed as the imageId key; when needsLoading returns false, the
        // view keeps whatever it already shows. The AsyncDrawable is set before load starts so the
        // view displays the placeholder in the meantime.
        if (ThumbnailTask.needsLoading(imageId, imageView)) {
            ThumbnailTask task = new ThumbnailTask(imageView, item, true);
            ThumbnailTask.AsyncDrawable asyncDrawable = new ThumbnailTask.AsyncDrawable(
                    context.getResources(), placeholderBitmap, task);
            imageView.setImageDrawable(asyncDrawable);
            task.load(new Long[]{imageId});
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        LayoutInflater layoutInflater =
                (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewLayout = layoutInflater.inflate(R.layout.layout_fullscreen,
                container, false);
        // For an index past the end of the list, the layout is returned without being added to the
        // container.
        if (position < items.size()) {
            ImageView imgDisplay = (ImageView) viewLayout
                    .findViewById(R.id.imv_fullscreen_content);

            loadImage(position, imgDisplay, items.get(position));

            container.addView(viewLayout);
        }

        return viewLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // This is the inverse of instantiateItem: the returned page view is itself the key object,
        // which matches the identity test in isViewFromObject.
        container.removeView((RelativeLayout) object);

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
