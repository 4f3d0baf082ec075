/*
 * Decodes an image file in two passes: the first reads only its size to choose a power-of-two
 * sample size, and the second decodes with that size. The result is then rotated by the file's
 * EXIF orientation. getTargetSize supplies the screen's longer side as a target, and
 * readOrientation does the EXIF step. The sample size returned through the array lets a caller
 * scale bitmap pixels back to file pixels.
 */
package com.bramerel.collage.musically.flower.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.DisplayMetrics;

import java.io.IOException;

/**
 * Loads an image file scaled down to a target size and turned upright by its EXIF orientation.
 */
public class BitmapLoader {

    /**
     * Decodes the file at path with the power-of-two sample size that brings its longer side
     * within targetSize. Writes the sample size to sampleSize[0] and the EXIF orientation in
     * degrees to orientation[0].
     *
     * @return the bitmap turned upright, or null when the file can't be decoded
     */
    public static Bitmap loadBitmap(String path, int targetSize, int[] sampleSize, int[] orientation) {
        // Bounds only first, to pick the sample size without decoding the pixels.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // When the header can't be read the sizes are not positive, and nothing is written to the
        // out arrays.
        if (options.outWidth <= 0 || options.outHeight <= 0)
            return null;

        int longer = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        // Doubles until the longer side fits. For example, 800x600 with target 500 gives 800/1 >
        // 500 and then 800/2 = 400, so sample 2 and a 400x300 bitmap.
        while (longer / sample > targetSize)
            sample *= 2;

        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null)
            return null;

        // The out arrays are written only after a successful decode, so on a null return they keep
        // whatever the caller put there.
        int degrees = readOrientation(path);
        sampleSize[0] = sample;
        orientation[0] = degrees;

        // Rotation comes after the sample size is chosen, so the size check uses the stored,
        // unturned sides. A quarter turn swaps them: 80x60 with orientation 90 comes back 60x80.
        if (degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                    matrix, true);
        }
        return bitmap;
    }

    /**
     * EXIF orientation of the file at path in degrees: 0, 90, 180 or 270.
     */
    static int readOrientation(String path) {
        try {
            // Only the three rotation values map to degrees; flipped, unknown and missing values
            // fall through to 0.
            int tag = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            if (tag == ExifInterface.ORIENTATION_ROTATE_90) return 90;
            if (tag == ExifInterface.ORIENTATION_ROTATE_180) return 180;
            if (tag == ExifInterface.ORIENTATION_ROTATE_270) return 270;
        } catch (IOException e) {
            // no readable EXIF: taken as upright
        }
        return 0;
    }

    /**
     * The longer side of the screen in pixels.
     */
    public static int getTargetSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The longer side regardless of how the device is held, so the target does not change on
        // rotation.
        return Math.max(metrics.widthPixels, metrics.heightPixels);
    }
}
