/*
 * Maps a selected options item to an action for any activity: Up and the exit item both finish it,
 * and the caller handles everything else.
 */
package com.mivorio.dev623844.app676211;

import android.app.Activity;
import android.view.MenuItem;

/**
 * Handles the items of dashboard_options_menu and Up; returns false for any other item.
 */
public final class OptionsMenuHandler {
    public static boolean handleItemSelected(Activity activity, MenuItem item) {
        switch (item.getItemId()) {
            // Up and Exit are treated the same way: both finish the activity and report the item
            // as handled.
            case android.R.id.home:
            case R.id.exit:
                activity.finish();
                return true;
            default:
                // false tells the calling onOptionsItemSelected that the item is not handled here,
                // so it can handle the item itself.
                return false;
        }
    }
}
