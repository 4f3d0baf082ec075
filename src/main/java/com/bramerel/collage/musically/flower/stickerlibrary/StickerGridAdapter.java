/*
 * Backs the sticker grid with a StickerEntry array, decoding each cell's drawable on a background
 * task at half resolution. Each cell first shows a shared placeholder wrapped in an
 * AsyncThumbnailDrawable that holds a weak reference to its task. This lets a recycled cell cancel
 * a stale load, and lets a finished task check that it still owns its cell. Each cell's selection
 * mark follows the entry's selectCount, and setItems swaps the whole array when the group changes.
 */
package com.bramerel.collage.musically.flower.stickerlibrary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bramerel.collage.musically.flower.util.BaseAsyncTask;
import com.sweet.selfie.heart.crown.editor.R;

import java.lang.ref.WeakReference;

public class StickerGridAdapter extends BaseAdapter {
    GridView gridView;
    Context context;
    StickerEntry[] items;
    LayoutInflater inflater;
    Bitmap placeholder;
    /**
     * Shared by every decode; an inSampleSize of 2 halves width and height, so a 200 by 200
     * drawable decodes to 100 by 100.
     */
    BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

    public StickerGridAdapter(Context context, StickerEntry[] items, GridView gridView) {
        inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.gridView = gridView;
        // Decoded once and reused as the placeholder in every pending cell.
        placeholder = BitmapFactory.decodeResource(context.getResources(), R.drawable.empty_photo);
        this.context = context;
        decodeOptions.inSampleSize = 2;
        this.items = items;
    }

    public StickerEntry getStickerAt(int position) {
        return items[position];
    }

    /**
     * imageId is the grid position used as the task key; resourceId is the drawable to decode.
     */
    public void loadBitmap(long imageId, ImageView imageView, int resourceId) {
        // Starts a task only when the cell has no load for this position already under way; the
        // placeholder drawable is set before the task runs, so getBitmapWorkerTask can find the
        // task from the view.
        if (cancelPotentialWork(imageId, imageView)) {
            final ThumbnailLoadTask task = new ThumbnailLoadTask(imageView, context.getResources(), resourceId);

            final AsyncThumbnailDrawable asyncDrawable =
                    new AsyncThumbnailDrawable(context.getResources(), placeholder, task);
            imageView.setImageDrawable(asyncDrawable);
            task.execute(imageId);
        }
    }

    class ThumbnailLoadTask extends BaseAsyncTask<Long, Void, Bitmap> {
        /**
         * Stays 0 until doInBackground runs, and cancelPotentialWork reads that value as not
         * started.
         */
        private long imageId = 0;
        /**
         * Weak, so a pending task does not keep a discarded cell alive.
         */
        private final WeakReference<ImageView> imageViewRef;
        private int resourceId;
        private Resources resources;

        public ThumbnailLoadTask(ImageView imageView, Resources resources, int resourceId) {
            imageViewRef = new WeakReference<ImageView>(imageView);
            this.resourceId = resourceId;
            this.resources = resources;
        }

        @Override
        protected Bitmap doInBackground(Long... params) {
            imageId = params[0];
            return BitmapFactory.decodeResource(resources, resourceId, decodeOptions);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A cancelled task's result is dropped.
            if (isCancelled()) {
                bitmap = null;
            }
            if (imageViewRef != null && bitmap != null) {
                final ImageView imageView = imageViewRef.get();
                // The bitmap is applied only if the cell still carries this task's drawable; a
                // cell reused for another position now points to a different task.
                final ThumbnailLoadTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
                if (this == bitmapWorkerTask && imageView != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }

        }
    }

    static class AsyncThumbnailDrawable extends BitmapDrawable {
        private final WeakReference<ThumbnailLoadTask> taskRef;

        public AsyncThumbnailDrawable(Resources res, Bitmap bitmap, ThumbnailLoadTask task) {
            super(res, bitmap);
            taskRef = new WeakReference<ThumbnailLoadTask>(task);
        }

        public ThumbnailLoadTask getTask() {
            return taskRef.get();
        }
    }

    /**
     * Returns true when a new load should start: either the view has no task, or its task has not
     * started yet or is keyed to another position, in which case that task is cancelled. A running
     * task for the same position makes it return false.
     */
    public static boolean cancelPotentialWork(long imageId, ImageView imageView) {
        final ThumbnailLoadTask task = getBitmapWorkerTask(imageView);

        if (task != null) {
            final long bitmapData = task.imageId;
            if (bitmapData == 0 || bitmapData != imageId) {
                task.cancel(true);
            }
            else {
                return false;
            }
        }
        return true;
    }

    private static ThumbnailLoadTask getBitmapWorkerTask(ImageView imageView) {
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncThumbnailDrawable) {
                final AsyncThumbnailDrawable asyncDrawable = (AsyncThumbnailDrawable) drawable;
                return asyncDrawable.getTask();
            }
        }
        return null;
    }

    /**
     * Callers must call notifyDataSetChanged afterwards for the grid to redraw.
     */
    public void setItems(StickerEntry[] items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return getStickerAt(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions, which are also the load keys passed to loadBitmap.
        return position;
    }

    static class ViewHolder {
        ImageView imageView;
        ImageView selectedView;
    }

    /**
     * Holds the holder of the most recently bound cell; each getView call overwrites it.
     */
    ViewHolder viewHolder;

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // New cells are inflated and tagged with their holder, while recycled cells reuse the
        // holder in their tag.
        if (v == null) {
            v = inflater.inflate(R.layout.item_sticker_grid, null);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) v.findViewById(R.id.imageView);
            viewHolder.selectedView = (ImageView) v.findViewById(R.id.image_view_item_selected);
            v.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) v.getTag();
        }
        // Only entries not marked loaded start a decode.
        if (!items[position].loaded) {
            loadBitmap(position, viewHolder.imageView, items[position].resourceId);
        }
        // The mark's visibility is set on every bind, since a recycled cell may still show the
        // previous entry's mark.
        if (items[position].selectCount > 0) {
            if (viewHolder.selectedView.getVisibility() == View.INVISIBLE) {
                viewHolder.selectedView.setVisibility(View.VISIBLE);
            }
        }
        else {
            if (viewHolder.selectedView.getVisibility() == View.VISIBLE) {
                viewHolder.selectedView.setVisibility(View.INVISIBLE);
            }
        }
        return v;
    }
}
