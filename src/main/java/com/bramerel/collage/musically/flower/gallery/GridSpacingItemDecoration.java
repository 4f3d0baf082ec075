/*
 * Sets each cell's offsets in a RecyclerView grid from its column, so every cell gives up the same
 * total width to spacing even when spacing doesn't divide evenly by the column count.
 */
package com.bramerel.collage.musically.flower.gallery;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves spacing pixels between the columns and rows of a grid with spanCount columns, and along
 * its outer edges when includeEdge is true.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int spacing;
    private final boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    /**
     * Splits the gaps so that every cell of a row keeps the same width.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;

        if (includeEdge) {
            // For example, with two columns and spacing 10, column 0 gets left 10 and right 5, and
            // column 1 gets left 5 and right 10. The outer edges and the middle gap are then all
            // 10, and each cell loses 15.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            // Only the first row gets a top gap, and every row gets a bottom gap, which also
            // spaces the rows apart.
            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        }
        else {
            // For example, with two columns and spacing 10, column 0 gets left 0 and right 5, and
            // column 1 gets left 5 and right 0. The middle gap is 10, and each cell loses 5.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            // Every row but the first gets a top gap, so there is none above the first row or
            // below the last.
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}
