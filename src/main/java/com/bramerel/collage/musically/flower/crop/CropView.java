package com.bramerel.collage.musically.flower.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.sweet.selfie.heart.crown.editor.R;

/**
 * Crop overlay drawn over a bitmap scaled to fit the view. Crop corners and handles are kept in
 * view pixels, and the get*Pos methods convert them back to source bitmap pixels.
 */
public class CropView extends View {
    final float baseScale = 2.0f;
    Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    float scale = 1.0f; // original size * scale = scaled size
    int padding = 50;//2 * offset for image
    Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    int offset = 25;
    int orientation;
    public int sampleSize = 1;
    boolean touchMoved = false;
    int imageLeft = offset; // offset from left edge of view to image
    int mode = 0; // default selected mode (0 is free mode, 1 to 10 are fixed aspect ratios)
    boolean dragging = false; // true if dragging crop rect
    float aspectRatio = 1.0f;
    Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    float handleRadius = 25;
    float handleHalfWidth = 15; // for mid handles
    float handleCornerRadius = 6;
    float handleHalfHeight = 10;
    float minCropSize = 70;
    Bitmap bitmap;
    int bitmapWidth, bitmapHeight; // original bitmap size
    Matrix matrix; // matrix for scaling bitmap to scaledWidth & scaledHeight
    float scaledWidth, scaledHeight; // bitmap size scaled to view size
    PointF imageTopLeft;
    PointF cropTopLeft, cropTopRight, cropBottomLeft, cropBottomRight; // crop frame corners
    int imageTop = imageLeft; // image Top relative to view
    int imageRight, imageBottom; // image Right & Bottom relative to view
    // midHandles for top, bottom, left & right (only used in free mode)
    PointF topMidHandle, bottomMidHandle, leftMidHandle, rightMidHandle;
    PointF activeHandle; // reference to the corner or mid handle currently touched
    RectF topHandleRect, bottomHandleRect, leftHandleRect, rightHandleRect;
    Paint clearPaint;
    Paint borderPaint;
    int viewWidth, viewHeight; // available width and height
    float lastTouchX, lastTouchY; // used for moving crop rectangle

    public CropView(Context context, String path, int w, int h, Bitmap obtainedBitmap, int sampleSize) {
        super(context);
        gridPaint.setStrokeWidth(3.0f);
        gridPaint.setColor(0xffffffff);
        borderPaint = new Paint(gridPaint);
        borderPaint.setStrokeWidth(4.0f);
        handlePaint.setColor(0xffffffff);
        clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        // Sizes scale with the shorter view side. padding is forced even so that offset = padding
        // / 2 is exact; for example, 1080 gives padding 72 and offset 36, minCropSize 180,
        // handleHalfWidth 36 and handleHalfHeight 27.
        int dim = Math.min(h, w);
        padding = (int) (dim / 15.0f);
        if (padding % 2 == 1)
            padding -= 1;
        offset = padding / 2;
        imageLeft = offset;
        imageTop = imageLeft;
        // The corner circle radius equals the offset, so a circle on an image edge fits inside the
        // padding.
        handleRadius = imageLeft;
        minCropSize = dim / 6.0f;
        handleHalfHeight = dim / 40.0f;
        handleHalfWidth = dim / 30.0f;
        handleCornerRadius = dim / 50.0f;

        viewWidth = w;
        viewHeight = h;

        // With no bitmap passed in, the loader returns sampleSize and orientation through
        // one-element arrays.
        if (obtainedBitmap == null) {
            int[] sampleSize_ = new int[1];
            int[] orientation_ = new int[1];
            bitmap = BitmapLoader.loadBitmap(path, BitmapLoader.getTargetSize(context), sampleSize_, orientation_);
            this.sampleSize = sampleSize_[0];
            orientation = orientation_[0];
        } else {
            bitmap = obtainedBitmap;
            this.sampleSize = sampleSize;
        }

        float optionsPanelHeight = 1.2f * context.getResources().getDimension(R.dimen.crop_button_size);
        float toolbarHeight = context.getResources().getDimension(R.dimen.toolbar_height);

        // Everything below needs the bitmap. When it is null, matrix, crop corners, mid handles
        // and handle rects are never created, so the view draws, moves and fits no frame.
        if (bitmap != null) {
            bitmapWidth = bitmap.getWidth();
            bitmapHeight = bitmap.getHeight();
            // The smaller of the two factors keeps the aspect ratio. Height also leaves room for
            // the options panel and toolbar. For example, a 4000 px wide bitmap in a 1080 view
            // with padding 72 gives scaleX = 1008 / 4000 = 0.252.
            float scaleX = (float) (w - padding) / bitmapWidth;
            float scaleY = (float) (h - padding - optionsPanelHeight - toolbarHeight) / bitmapHeight;
            scale = Math.min(scaleX, scaleY);
            matrix = new Matrix();
            matrix.postScale(scale, scale);
            // The translate comes after the scale, so offset is in view pixels rather than bitmap
            // pixels.
            matrix.postTranslate(offset, offset);
            // Rounded the same way as in onMeasure, so the image fills the measured view minus
            // padding.
            scaledWidth = Math.round(bitmapWidth * scale);
            scaledHeight = Math.round(bitmapHeight * scale);
            // The crop frame starts out covering the whole scaled image.
            imageTopLeft = new PointF(imageLeft, imageTop);

            // set crop corners
            cropTopLeft = new PointF(imageLeft, imageTop);
            cropBottomLeft = new PointF(imageLeft, imageTop + scaledHeight);
            cropTopRight = new PointF(imageLeft + scaledWidth, imageTop);
            cropBottomRight = new PointF(imageLeft + scaledWidth, imageTop + scaledHeight);
            imageRight = (int) (scaledWidth + imageLeft);
            // imageBottom is built from imageLeft, which always equals imageTop here.
            imageBottom = (int) (scaledHeight + imageLeft);

            // set midhandle positions
            leftMidHandle = new PointF(imageLeft, imageTop + scaledHeight / 2);
            rightMidHandle = new PointF(imageRight, imageTop + scaledHeight / 2);
            topMidHandle = new PointF(imageLeft + scaledWidth / 2, imageTop);
            bottomMidHandle = new PointF(imageLeft + scaledWidth / 2, imageBottom);
            // Top and bottom handles are wide and flat. Left and right swap the half sizes so they
            // stand upright.
            topHandleRect = new RectF(
                    topMidHandle.x - handleHalfWidth,
                    topMidHandle.y - handleHalfHeight,
                    topMidHandle.x + handleHalfWidth,
                    topMidHandle.y + handleHalfHeight
            );
            bottomHandleRect = new RectF(
                    bottomMidHandle.x - handleHalfWidth,
                    bottomMidHandle.y - handleHalfHeight,
                    bottomMidHandle.x + handleHalfWidth,
                    bottomMidHandle.y + handleHalfHeight
            );
            leftHandleRect = new RectF(
                    leftMidHandle.x - handleHalfHeight,
                    leftMidHandle.y - handleHalfWidth,
                    leftMidHandle.x + handleHalfHeight,
                    leftMidHandle.y + handleHalfWidth
            );
            rightHandleRect = new RectF(
                    rightMidHandle.x - handleHalfHeight,
                    rightMidHandle.y - handleHalfWidth,
                    rightMidHandle.x + handleHalfHeight,
                    rightMidHandle.y + handleHalfWidth
            );
        }
    }

    /**
     * Sets the crop to the largest centred rect with aspectRatio (width / height) that fits the
     * image, discarding the current crop. For example, with an 800x600 image and ratio 1, the crop
     * is 600 wide, starts 100 px in, and spans the full height.
     */
    private void adjustToAspectRatio() {
        cropTopLeft.x = cropTopLeft.y = imageLeft;
        cropBottomLeft.x = imageLeft;
        cropTopRight.y = imageLeft;
        if (scaledWidth / scaledHeight > aspectRatio) {
            // image is too wide...adjust x-axis
            cropTopLeft.x = cropBottomLeft.x = imageLeft + (scaledWidth - Math.round(scaledHeight * aspectRatio)) / 2.0f;
            cropBottomLeft.y = cropBottomRight.y = imageBottom;
            cropTopRight.x = cropBottomRight.x = cropTopLeft.x + scaledHeight * aspectRatio;
        } else {
            // image is too tall...adjust y-axis
            cropTopLeft.y = cropTopRight.y = imageTop + (scaledHeight - Math.round(scaledWidth / aspectRatio)) / 2.0f;
            cropBottomLeft.y = cropTopRight.y + scaledWidth / aspectRatio;
            cropBottomRight.y = cropTopRight.y + scaledWidth / aspectRatio;
            cropTopRight.x = cropBottomRight.x = imageRight;
        }
        // Mid handles must follow the corners after any corner change.
        updateHandles();
    }

    /*************************************
     * find corner at x, y.
     *
     * @param x x corner position
     * @param y y corner position
     * @return PointF of corner at x, y or null if no corner at x, y
     *************************************/
    @SuppressWarnings("SuspiciousNameCombination")
    PointF findCornerAt(float x, float y) {
        // A touch hits a corner within handleRadius * sqrt(2), since squared distance is compared
        // with 2 * r^2. When circles overlap, the first match in the order top-left, bottom-left,
        // top-right, bottom-right wins.
        return (x - cropTopLeft.x) * (x - cropTopLeft.x) + (y - cropTopLeft.y) * (y - cropTopLeft.y)
                < handleRadius * handleRadius * 2 ? cropTopLeft :
                (x - cropBottomLeft.x) * (x - cropBottomLeft.x) + (y - cropBottomLeft.y) * (y - cropBottomLeft.y)
                        < handleRadius * handleRadius * 2 ? cropBottomLeft :
                        (x - cropTopRight.x) * (x - cropTopRight.x) + (y - cropTopRight.y) * (y - cropTopRight.y)
                                < handleRadius * handleRadius * 2 ? cropTopRight :
                                (x - cropBottomRight.x) * (x - cropBottomRight.x) + (y - cropBottomRight.y) * (y - cropBottomRight.y)
                                        < handleRadius * handleRadius * 2 ? cropBottomRight : null;
    }

    /*************************************
     * update positions of midhandles
     *************************************/
    void updateHandles() {
        // Corners are the source of truth. Mid handle points and their hit rects are derived from
        // them here.
        rightMidHandle.x = cropTopRight.x;
        leftMidHandle.x = cropTopLeft.x;
        topMidHandle.y = cropTopLeft.y;
        bottomMidHandle.y = cropBottomLeft.y;

        rightMidHandle.y = leftMidHandle.y = cropTopLeft.y + (cropBottomLeft.y - cropTopLeft.y) / 2;
        bottomMidHandle.x = topMidHandle.x = cropTopLeft.x + (cropTopRight.x - cropTopLeft.x) / 2;

        topHandleRect.set(
                topMidHandle.x - handleHalfWidth,
                topMidHandle.y - handleHalfHeight,
                topMidHandle.x + handleHalfWidth,
                topMidHandle.y + handleHalfHeight
        );
        bottomHandleRect.set(
                bottomMidHandle.x - handleHalfWidth,
                bottomMidHandle.y - handleHalfHeight,
                bottomMidHandle.x + handleHalfWidth,
                bottomMidHandle.y + handleHalfHeight
        );
        leftHandleRect.set(
                leftMidHandle.x - handleHalfHeight,
                leftMidHandle.y - handleHalfWidth,
                leftMidHandle.x + handleHalfHeight,
                leftMidHandle.y + handleHalfWidth
        );
        rightHandleRect.set(
                rightMidHandle.x - handleHalfHeight,
                rightMidHandle.y - handleHalfWidth,
                rightMidHandle.x + handleHalfHeight,
                rightMidHandle.y + handleHalfWidth
        );
    }

    /*************************************
     * reposition handle named handle to x and y
     *
     * @param handle reference to handle to reposition
     * @param x      new x value to move handle to
     * @param y      new y value to move handle to
     *************************************/
    void moveHandle(PointF handle, float x, float y) {
        // keep crop handles inside image
        x = x < imageLeft ? imageLeft : x;
        // The upper y clamp uses imageLeft, which equals imageTop.
        x = x > imageRight ? imageRight : x;
        y = y < imageLeft ? imageLeft : y;
        y = y > imageBottom ? imageBottom : y;

        // A mid handle is redirected to the corner that shares its edge. The other coordinate is
        // pinned to that corner, so only one edge moves.
        if (handle == leftMidHandle) {
            handle = cropTopLeft;
            y = cropTopLeft.y;
        } else if (handle == topMidHandle) {
            handle = cropTopLeft;
            x = cropTopLeft.x;
        } else if (handle == rightMidHandle) {
            handle = cropBottomRight;
            y = cropBottomRight.y;
        } else if (handle == bottomMidHandle) {
            handle = cropBottomRight;
            x = cropBottomRight.x;
        }

        // code for crop top left corner
        if (handle == cropTopLeft) {
            // In fixed modes y follows x to keep the ratio. Dragging right by 30 with ratio 1.5
            // moves the top down by 20. If that would pass the image top, y is pinned there and x
            // is recomputed from the current height.
            if (mode != 0) {
                // reposition y
                y = cropTopLeft.y + (x - cropTopLeft.x) / aspectRatio;
                // keep cropRect inside the image
                if (y < imageTop) {
                    y = imageTop;
                    x = cropTopRight.x - (cropBottomLeft.y - imageTop) * aspectRatio;
                }
            }
            // keep the crop rect at least minCropSize in height and width
            if ((x <= cropTopRight.x - minCropSize) && (y <= cropBottomLeft.y - minCropSize)) {
                // Neighbouring corners sharing each edge are moved together so the frame stays a
                // rectangle.
                leftMidHandle.x = cropBottomLeft.x = cropTopLeft.x = x;
                topMidHandle.y = cropTopRight.y = cropTopLeft.y = y;
            }
        }
        // code for crop bottom left corner
        else if (handle == cropBottomLeft) {
            // For this corner, moving left (smaller x) makes the rect taller, so the sign is
            // reversed.
            if (mode != 0) {
                // reposition y
                y = cropBottomLeft.y + (cropBottomLeft.x - x) / aspectRatio;
                // keep cropRect inside the image
                if (y > imageBottom) {
                    y = imageBottom;
                    x = cropBottomRight.x - aspectRatio * (imageBottom - cropTopLeft.y);
                }
            }
            if ((x <= cropBottomRight.x - minCropSize) && (y >= cropTopLeft.y + minCropSize)) {
                leftMidHandle.x = cropTopLeft.x = cropBottomLeft.x = x;
                bottomMidHandle.y = cropBottomRight.y = cropBottomLeft.y = y;
            }
        }
        // code for crop top right handle
        else if (handle == cropTopRight) {
            if (mode != 0) {
                // reposition y
                y = cropTopRight.y + (cropTopRight.x - x) / aspectRatio;
                // keep cropRect inside the image
                if (y < imageTop) {
                    y = imageTop;
                    x = cropTopLeft.x + (cropBottomRight.y - imageTop) * aspectRatio;
                }
            }
            if ((x >= cropTopLeft.x + minCropSize) && (y <= cropBottomRight.y - minCropSize)) {
                rightMidHandle.x = cropBottomRight.x = cropTopRight.x = x;
                topMidHandle.y = cropTopLeft.y = cropTopRight.y = y;
            }
        }
        // code for crop bottom right corner
        else if (handle == cropBottomRight) {
            // Moving right by dx moves the bottom down by dx / aspectRatio.
            if (mode != 0) {
                // reposition y
                y = cropBottomRight.y + (x - cropBottomRight.x) / aspectRatio;
                // keep cropRect inside the image
                if (y > imageBottom) {
                    y = imageBottom;
                    x = cropBottomLeft.x + aspectRatio * (imageBottom - cropTopRight.y);
                }
            }
            if ((x >= cropBottomLeft.x + minCropSize) && (y >= cropTopRight.y + minCropSize)) {
                rightMidHandle.x = cropTopRight.x = cropBottomRight.x = x;
                bottomMidHandle.y = cropBottomLeft.y = cropBottomRight.y = y;
            }
        }
        // keep all handle positions in synch
        updateHandles();
    }

    /*************************************
     * find if mid-handle is at x, y
     *
     * @param x x touch position
     * @param y y touch position
     * @return reference to mid-handle if x, y is touching it return null if x, y not touching mid-handle
     *************************************/
    PointF findMidHandleAt(float x, float y) {
        return ((x - leftMidHandle.x) * (x - leftMidHandle.x) + (y - leftMidHandle.y) * (y - leftMidHandle.y)
                < handleRadius * handleRadius * 2 ? leftMidHandle :
                (x - topMidHandle.x) * (x - topMidHandle.x) + (y - topMidHandle.y) * (y - topMidHandle.y)
                        < handleRadius * handleRadius * 2 ? topMidHandle :
                        (x - rightMidHandle.x) * (x - rightMidHandle.x) + (y - rightMidHandle.y) * (y - rightMidHandle.y)
                                < handleRadius * handleRadius * 2 ? rightMidHandle :
                                (x - bottomMidHandle.x) * (x - bottomMidHandle.x) + (y - bottomMidHandle.y) * (y - bottomMidHandle.y)
                                        < handleRadius * handleRadius * 2 ? bottomMidHandle : null);
    }

    boolean isInsideCrop(float x, float y) {
        // Strict comparisons: a touch exactly on the frame border is not inside.
        return !((x <= cropTopLeft.x) || (x >= cropBottomRight.x) ||
                (y <= cropTopLeft.y) || (y >= cropBottomRight.y));
    }

    /*************************************
     * move cropRect by x, y
     *
     * @param x dx to move left-right
     * @param y dy to move up-down
     *************************************/
    void translateCrop(float x, float y) {
        // check for out of image bounds
        x = (cropTopLeft.x + x) < imageLeft ? imageLeft - cropTopLeft.x : x;
        y = (cropTopLeft.y + y) < imageLeft ? imageLeft - cropTopLeft.y : y;
        x = (cropBottomRight.x + x) > imageRight ? imageRight - cropBottomRight.x : x;
        y = (cropBottomRight.y + y) > imageBottom ? imageBottom - cropBottomRight.y : y;

        // The deltas were clamped above so the frame stops at an image edge without changing size.
        // All four corners shift by the same amount.
        cropTopLeft.x += x;
        cropTopLeft.y += y;
        cropBottomLeft.x += x;
        cropBottomLeft.y += y;

        cropTopRight.x += x;
        cropTopRight.y += y;
        cropBottomRight.x += x;
        cropBottomRight.y += y;

        updateHandles();
    }

    public int getBottomPos() {
        // View to source pixels: subtract the image origin, divide by scale, multiply by
        // sampleSize. For example, 504 px at scale 0.252 with sampleSize 2 gives 4000. Only
        // negatives are clamped.
        int pos = sampleSize * Math.round((cropBottomRight.y - imageTop) / scale);
        return pos < 0 ? 0 : pos;
    }

    public int getLeftPos() {
        int pos = sampleSize * Math.round((cropTopLeft.x - imageLeft) / scale);
        return pos < 0 ? 0 : pos;
    }

    public int getRightPos() {
        int pos = sampleSize * Math.round((cropBottomRight.x - imageLeft) / scale);
        return pos < 0 ? 0 : pos;
    }

    public int getTopPos() {
        int pos = sampleSize * Math.round((cropTopLeft.y - imageTop) / scale);
        return pos < 0 ? 0 : pos;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (bitmap == null)
            return;
        if (!bitmap.isRecycled())
            canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        // The offscreen layer covers only the image. The dim is drawn there, then DST_OUT clears
        // the crop rect. Drawn straight to the canvas, DST_OUT would erase the bitmap too.
        int sc = canvas.saveLayer(imageLeft, imageTop, imageRight, imageBottom, null,
                Canvas.ALL_SAVE_FLAG);
        canvas.drawColor(0x95000000);
        canvas.drawRect(cropTopLeft.x, cropTopLeft.y, cropBottomRight.x, cropBottomRight.y, clearPaint);
        canvas.restoreToCount(sc);

        float curX = cropTopLeft.x;
        float curY = cropTopLeft.y;
        float stepX = (cropTopRight.x - cropTopLeft.x) / 3.0f;
        float stepY = (cropBottomLeft.y - cropTopLeft.y) / 3.0f;
        // Lines sit at 0, 1/3, 2/3 and the full size of the crop. The outer pair uses borderPaint
        // and the inner pair gridPaint.
        for (int i = 0; i < 4; i++, curX += stepX, curY += stepY) {
            if (i == 0 || i == 3) {
                canvas.drawLine(curX, cropTopLeft.y, curX, cropBottomLeft.y, borderPaint);
                canvas.drawLine(cropTopLeft.x, curY, cropTopRight.x, curY, borderPaint);
            } else {
                canvas.drawLine(curX, cropTopLeft.y, curX, cropBottomLeft.y, gridPaint);
                canvas.drawLine(cropTopLeft.x, curY, cropTopRight.x, curY, gridPaint);
            }
        }

        canvas.drawCircle(cropTopLeft.x, cropTopLeft.y, handleRadius, handlePaint);
        canvas.drawCircle(cropBottomLeft.x, cropBottomLeft.y, handleRadius, handlePaint);
        canvas.drawCircle(cropTopRight.x, cropTopRight.y, handleRadius, handlePaint);
        canvas.drawCircle(cropBottomRight.x, cropBottomRight.y, handleRadius, handlePaint);
        // mid handles are only shown in free mode
        if (mode == 0) {
            canvas.drawRoundRect(leftHandleRect, handleCornerRadius, handleCornerRadius, handlePaint);
            canvas.drawRoundRect(topHandleRect, handleCornerRadius, handleCornerRadius, handlePaint);
            canvas.drawRoundRect(rightHandleRect, handleCornerRadius, handleCornerRadius, handlePaint);
            canvas.drawRoundRect(bottomHandleRect, handleCornerRadius, handleCornerRadius, handlePaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measured size is the scaled image plus padding, replacing what super measured. With no
        // bitmap it is padding by padding.
        setMeasuredDimension(Math.round(bitmapWidth * scale) + padding,
                Math.round(bitmapHeight * scale) + padding);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null)
            return false;
        float x = event.getX(), y = event.getY();
        touchMoved = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Priority is corners, then mid handles (free mode only), then dragging inside the
                // crop rect.
                activeHandle = findCornerAt(x, y);
                // if corner handle not touched
                if (activeHandle == null) {
                    // if in FREE mode then check mid-handles
                    if (mode == 0)
                        activeHandle = findMidHandleAt(x, y);
                    // corner & mid-handle not touched so check if touch is inside the crop rect
                    if (activeHandle == null) {
                        dragging = isInsideCrop(x, y); // true if touch inside crop rect
                        lastTouchX = x; // x is used for moving the crop rect
                        lastTouchY = y; // y is used for moving the crop rect
                    }
                }
                break;
            // Without a handle, this falls through to ACTION_MOVE with dragging false. The else
            // branch then calls moveHandle with null, which moves no corner and only refreshes the
            // handles.
            case MotionEvent.ACTION_UP:
                if (activeHandle != null) {
                    dragging = false;
                    break;
                }
                dragging = false;
            case MotionEvent.ACTION_MOVE:
                // if no handle is touched and the touch started inside the crop rect
                if ((activeHandle == null) && dragging) {
                    translateCrop(x - lastTouchX, y - lastTouchY); // move crop rect by dx, dy
                    lastTouchX = x;
                    lastTouchY = y;
                } else {
                    touchMoved = true;
                    moveHandle(activeHandle, x, y); // move crop rect handle to x,y
                }
                break;
        }
        postInvalidate(); // force onDraw
        return true;
    }

    public void setMode(int mode) {
        // Out-of-range values are ignored, but the ratio of the current mode is still reapplied.
        if ((mode >= 0) && (mode < 11))
            this.mode = mode;
        if (this.mode == 0) aspectRatio = 1.0f;

        if (this.mode == 1) aspectRatio = 1.0f;
        else if (this.mode == 2) aspectRatio = 2.0f;
        else if (this.mode == 3) aspectRatio = 0.5f;
        else if (this.mode == 4) aspectRatio = 1.5f;
        else if (this.mode == 5) aspectRatio = 2.0f / 3.0f;
        else if (this.mode == 6) aspectRatio = 4.0f / 3.0f;
        else if (this.mode == 7) aspectRatio = 3.0f / 4.0f;
        else if (this.mode == 8) aspectRatio = 4.0f / 5.0f;
        else if (this.mode == 9) aspectRatio = 5.0f / 7.0f;
        else if (this.mode == 10) aspectRatio = 16.0f / 9.0f;

        // A fixed ratio recentres the crop to the largest fitting rect. Switching to free mode
        // keeps the current crop.
        if (this.mode != 0 && bitmap != null) adjustToAspectRatio(); // adjust crop size to new aspect ratio
        postInvalidate(); // force onDraw
    }
}
