/*
 * Configures the dashboard for the launcher screen. The grid's entries come from the
 * activity_000_classes string array, the title is the app name, the action bar stays shown and the
 * type is "Dashboard". hasActivityOption is false, and that is the flag
 * MivorioActivity.setupActivity checks before it calls loadAds.
 */
package com.mivorio.dev623844.app676211;

/**
 * The app's home and launcher: the dashboard of the screens named in activity_000_classes.
 */
public class HomeActivity extends DashboardActivity {
    @Override
    protected boolean hasContentAd() {
        return true;
    }

    @Override
    protected boolean isActionBarHidden() {
        return false;
    }

    @Override
    public String[] getActivityClasses() {
        // Names come without the package: MivorioRecyclerActivity's adapter puts getPackageName()
        // and a dot in front of each before resolving it.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.app_name);
    }

    @Override
    protected String getActivityType() {
        return "Dashboard";
    }

    @Override
    protected boolean hasActivityOption() {
        return false;
    }
}
