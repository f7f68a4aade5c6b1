/*
 * Test helper that starts activities the way the system would. launcher() resolves the package's
 * launch intent, and next() takes the last intent a screen started, so a test can walk from the
 * home screen through taps. Both end in start(), which builds the named class and runs it through
 * setup().
 */
package com.mivorio.dev623844.app676211;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts screens the way Android does: the manifest's launcher first, then whatever a screen
 * starts.
 */
final class AppStart {
    static ActivityController<? extends Activity> launcher() throws ClassNotFoundException {
        // Image loads run at once, so their results wait on the main looper for the test to idle it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Context app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage resolves the manifest's MAIN/LAUNCHER activity, so the test
        // follows the manifest and not a hard-coded class.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(intent);
    }

    /** Starts the activity that {@code from} started last. */
    static ActivityController<? extends Activity> next(Activity from) throws ClassNotFoundException {
        // getNextStartedActivity removes the intent it returns, so a second call gives the one
        // before it, or null if none remain.
        return start(shadowOf(from).getNextStartedActivity());
    }

    @SuppressWarnings("unchecked")
    static ActivityController<? extends Activity> start(Intent intent) throws ClassNotFoundException {
        // The intent must be explicit: a null component fails here, and a class name that is not
        // on the classpath throws ClassNotFoundException.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() runs create, start, postCreate, resume and makes the window visible, so views
        // are attached and laid out once it returns.
        return Robolectric.buildActivity(type, intent).setup();
    }
}
