/*
 * Loads one image into an ImageView in the background, following the usual pattern for recycled
 * views. The view carries an AsyncDrawable that points to its task, and needsLoading decides
 * whether that task can be kept or must be cancelled before load starts a new one. doInBackground
 * decodes the file at a sample size matched to a grid cell or the whole screen and turns it by the
 * item's orientation. onPostExecute sets the bitmap only if the view still carries this task.
 */
package com.bramerel.collage.musically.flower.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.bramerel.collage.musically.flower.gallery.GalleryItem;

import java.lang.ref.WeakReference;

/**
 * Decodes a GalleryItem's file off the UI thread, scaled down and turned upright, and shows it in
 * an ImageView that carries this task in an AsyncDrawable until then.
 */
public class ThumbnailTask extends BaseAsyncTask<Long, Void, Bitmap> {

    /**
     * The grid has two columns, so a cell is half the screen's width.
     */
    private static final int GRID_COLUMNS = 2;

    private long imageId = 0;
    /**
     * Weak, so a task still running doesn't keep alive a view that has left the screen.
     */
    private final WeakReference<ImageView> imageViewRef;
    private final GalleryItem item;
    private final int reqWidth;
    private final int reqHeight;

    /**
     * fullSize asks for a bitmap the size of the screen; otherwise the size of a grid cell.
     */
    public ThumbnailTask(ImageView imageView, GalleryItem item, boolean fullSize) {
        imageViewRef = new WeakReference<ImageView>(imageView);
        this.item = item;
        // Read once here, so the task decodes for the screen size at the time it is created.
        DisplayMetrics metrics = imageView.getResources().getDisplayMetrics();
        if (fullSize) {
            reqWidth = metrics.widthPixels;
            reqHeight = metrics.heightPixels;
        }
        else {
            // For example, a 1080 px wide screen asks for 540x540 per cell.
            reqWidth = metrics.widthPixels / GRID_COLUMNS;
            reqHeight = reqWidth;
        }
    }

    /**
     * Starts the task; ids[0] is the key that needsLoading compares.
     */
    public void load(Long[] ids) {
        execute(ids);
    }

    @Override
    protected Bitmap doInBackground(Long... params) {
        // Records the key that needsLoading compares before any decoding starts, so a running task
        // for the same id is kept.
        imageId = params[0];
        String path = item.getPath();
        // An entry with no path, such as an album's overview entry, gives no bitmap, and
        // onPostExecute then leaves the view as it is.
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Bounds-only pass: no pixels are decoded, only outWidth and outHeight are set.
        BitmapFactory.decodeFile(path, options);
        // A quarter-turned image is upright only after rotation, so its sides swap.
        boolean quarterTurn = item.getOrientation() % 180 != 0;
        int width = quarterTurn ? options.outHeight : options.outWidth;
        int height = quarterTurn ? options.outWidth : options.outHeight;
        // For example, a 4000x3000 file with orientation 90 is treated as 3000x4000. Against a 540
        // cell, sample 2 leaves 1500, sample 4 leaves 750 and sample 8 would leave 375, so the
        // sample is 4.
        options.inSampleSize = sampleSize(width, height, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // An image with no rotation is returned as decoded, which skips a copy.
        if (bitmap == null || item.getOrientation() == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(item.getOrientation());
        // The filter flag smooths the turned copy; a quarter turn swaps its width and height.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * The largest power of two that keeps both sides at least the requested size.
     */
    private static int sampleSize(int width, int height, int reqWidth, int reqHeight) {
        int sampleSize = 1;
        // Stops before either side would drop below the request, so the result is never smaller
        // than asked unless the file already is. A file smaller than the request keeps a sample of
        // 1.
        while (width / (sampleSize * 2) >= reqWidth && height / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // A cancelled result is never shown.
        if (isCancelled()) {
            bitmap = null;
        }
        if (bitmap != null) {
            final ImageView imageView = imageViewRef.get();
            // Only the task still attached to the view may set it, because a recycled cell may
            // have moved to another position.
            if (imageView != null && this == getTask(imageView)) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Placeholder drawable that carries the task loading into its view.
     */
    public static class AsyncDrawable extends BitmapDrawable {
        /**
         * Weak so the drawable does not keep a finished task alive.
         */
        private final WeakReference<ThumbnailTask> taskRef;

        public AsyncDrawable(Resources res, Bitmap bitmap, ThumbnailTask task) {
            super(res, bitmap);
            taskRef = new WeakReference<ThumbnailTask>(task);
        }

        /**
         * Null once the task has been collected; getTask then treats the view as having no task.
         */
        public ThumbnailTask getTask() {
            return taskRef.get();
        }
    }

    /**
     * Returns false only when the view already has a task for the same id. The id is recorded when
     * the task starts running, so a pending task records 0 and is always cancelled, and so is the
     * task for id 0.
     */
    public static boolean needsLoading(long imageId, ImageView imageView) {
        final ThumbnailTask task = getTask(imageView);

        if (task != null) {
            final long bitmapData = task.imageId;
            if (bitmapData == 0 || bitmapData != imageId) {
                // Cancelling the old task means a recycled view gets only the result for the id it
                // now shows.
                task.cancel(true);
            }
            else {
                // This view's own task is already loading the same image, so the caller should
                // start nothing.
                return false;
            }
        }
        return true;
    }

    /**
     * Follows the view's current drawable back to its task; any other drawable means no task.
     * After onPostExecute sets the bitmap, the view no longer carries an AsyncDrawable, so
     * needsLoading then returns true for it.
     */
    private static ThumbnailTask getTask(ImageView imageView) {
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                return ((AsyncDrawable) drawable).getTask();
            }
        }
        return null;
    }
}
