/*
 * Keeps a static handle to the running Application, set in onCreate, for helpers such as
 * PermissionHelper and PlatformCheck that need a Context but are given none.
 */
package com.mivorio.dev623844.app676211;

import android.app.Application;

/**
 * The app's Application. getInstance() hands its running instance to code that has no Context of
 * its own.
 */
public class MivorioApplication extends Application {
    /**
     * Null until onCreate runs, so the static helpers that read it must not be called before the
     * app has started.
     */
    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set after super.onCreate(), before any activity of the app is created.
        instance = this;
    }
}
