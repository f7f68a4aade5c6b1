/*
 * Static helpers for the platform and sharing: one asks the platform whether wallpapers are
 * supported, and one builds the "share this app" chooser. The wallpaper check uses the application
 * instance, so it needs no activity.
 */
package com.mivorio.dev623844.app676211;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Build;

public final class PlatformCheck {
    /**
     * The platform's own answer; before API 23 it cannot tell and wallpapers count as supported.
     */
    public static boolean isWallpaperUnsupported() {
        // WallpaperManager.getInstance needs a context; it gets MivorioApplication's, so the app
        // must have started. The && skips the call below API 23.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !WallpaperManager.getInstance(MivorioApplication.getInstance()).isWallpaperSupported();
    }

    /**
     * A chooser that sends a text naming the app and its package.
     */
    public static Intent getShareIntent(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_app_text, activity.getString(R.string.app_name), activity.getPackageName()));
        // The chooser wraps the send intent; readers find it in the chooser's EXTRA_INTENT extra,
        // as HomeTest does.
        return Intent.createChooser(intent, activity.getString(R.string.share_using));
    }
}
