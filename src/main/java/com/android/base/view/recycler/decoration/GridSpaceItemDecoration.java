/*
 * Computes the gap offsets for each cell from its position in the grid.
 */
package com.android.base.view.recycler.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps of space px between the cells of a grid of spanCount columns (none on the outer edges).
 */
public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private final int spanCount;

    public GridSpaceItemDecoration(int space, int spanCount) {
        this.space = space;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position < 0) {
            // When the adapter position is missing, for example during a removal, the layout
            // position is used. With neither position the cell gets no offset at all.
            position = parent.getChildLayoutPosition(view);
            if (position < 0) {
                outRect.set(0, 0, 0, 0);
                return;
            }
        }
        int column = position % spanCount;
        // With space 12 and spanCount 3, the columns get left/right offsets of 0/8, 4/4 and 8/0.
        // Each cell loses 8 px, and every inner gap adds up to 12.
        outRect.left = column * space / spanCount;
        outRect.right = space - (column + 1) * space / spanCount;
        outRect.top = position >= spanCount ? space : 0;
    }
}
