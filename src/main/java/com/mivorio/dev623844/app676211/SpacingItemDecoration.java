/*
 * Adds equal spacing around every item of a RecyclerView. The given dp value is converted to
 * pixels and halved once, in the constructor, and every item gets the same offsets.
 */
package com.mivorio.dev623844.app676211;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Puts half the given spacing, in dp, on every side of each item, so neighbours are a full
 * spacing apart.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int halfSpacing;

    public SpacingItemDecoration(Context context, float spacingDp) {
        // The cast applies before the halving, which uses integer division: 8 dp at density 2 is
        // 16 px, so 8 per side; 5 dp at density 1.5 is 7.5, cut to 7, then 3.
        halfSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingDp, context.getResources().getDisplayMetrics()) / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Edge items get the same offsets, so the list's outer border is half a spacing wide, not
        // a full one.
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
