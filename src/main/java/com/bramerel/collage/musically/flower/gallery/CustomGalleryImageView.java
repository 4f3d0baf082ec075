/*
 * Keeps each gallery cell square: the view measures itself as a normal ImageView, then forces its
 * height to equal the width it just measured.
 */
package com.bramerel.collage.musically.flower.gallery;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CustomGalleryImageView extends ImageView {

    public CustomGalleryImageView(Context context) {
        super(context);
    }

    public CustomGalleryImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomGalleryImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP )
    public CustomGalleryImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent measure must run first so getMeasuredWidth reflects the width spec; for
        // example, a 300 px wide column yields a 300 by 300 view, whatever the height spec or the
        // image's proportions.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        setMeasuredDimension(width, width);
    }
}
