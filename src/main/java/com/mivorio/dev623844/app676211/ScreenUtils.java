/*
 * Reads the two grid settings from resources, so each can differ by configuration qualifier
 * without code changes.
 */
package com.mivorio.dev623844.app676211;

import android.content.Context;

/**
 * The grid settings that ColumnGridLayoutManager reads.
 */
public final class ScreenUtils {
    public static boolean useDynamicColumns(Context context) {
        // A boolean resource, so its value can vary with the device configuration.
        return context.getResources().getBoolean(R.bool.use_dynamic_columns);
    }

    /**
     * The width, in pixels, that the starting span count divides into the target column width.
     */
    public static int getTargetGridWidth(Context context) {
        // ColumnGridLayoutManagerTest's arithmetic takes this as 1200 px, giving 600 per column
        // from a start of 2 and 400 from a start of 3.
        return context.getResources().getDimensionPixelSize(R.dimen.target_grid_width);
    }
}
