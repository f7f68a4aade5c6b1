/*
 * Checks and requests write access to external storage for any screen. Screens first ask
 * shouldRequestPermission, then call requestPermission and receive the answer under request code
 * 2. The check uses the application context, so it needs no activity.
 */
package com.mivorio.dev623844.app676211;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * The WRITE_EXTERNAL_STORAGE permission that saving a wallpaper copy needs.
 */
public final class PermissionHelper {
    public static boolean hasPermission() {
        // Needs MivorioApplication.onCreate to have run, since the context comes from its static
        // instance.
        return ContextCompat.checkSelfPermission(MivorioApplication.getInstance(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True when the platform asks at run time (API 23 on) and the permission is not granted yet.
     */
    public static boolean shouldRequestPermission() {
        // Below API 23 this is always false, even when hasPermission() is false, because no
        // run-time request exists there.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !hasPermission();
    }

    /**
     * Asks with request code 2, the code the screens answer in onRequestPermissionsResult.
     */
    public static void requestPermission(Activity activity) {
        // The answer arrives later, in the activity's onRequestPermissionsResult. If the user
        // denies, shouldRequestPermission() stays true.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
    }
}
