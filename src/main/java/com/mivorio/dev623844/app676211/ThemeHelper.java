/*
 * Reads the theme setting from an integer resource for MivorioActivity.getThemeStyle.
 */
package com.mivorio.dev623844.app676211;

import android.content.Context;

public final class ThemeHelper {
    /**
     * The app's theme setting: 0 without a background image, 1 with one.
     */
    public static int getThemeIndex(Context context) {
        // MivorioActivity maps 0 to the no-image detail style and any other value to the
        // background-image style.
        return context.getResources().getInteger(R.integer.theme_index);
    }
}
