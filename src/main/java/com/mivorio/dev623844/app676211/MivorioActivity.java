/*
 * Shared base for the app's screens. A subclass calls setupActivity from onCreate, and that one
 * call drives the theme, the layout, the title and the ad step, all read from the abstract and
 * overridable hooks below. Detail screens pick one of two styles from ThemeHelper's setting. Other
 * screens keep the manifest theme.
 */
package com.mivorio.dev623844.app676211;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens. setupActivity() applies the theme, the layout and the title, and loads
 * ads when the screen has its option set.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * The order matters: setTheme affects only views inflated after it, so the theme is applied
     * before setContentLayout inflates the layout.
     */
    protected void setupActivity() {
        int themeStyle = getThemeStyle();
        // 0 is the "no override" answer from getThemeStyle, never a style id.
        if (themeStyle != 0) {
            setTheme(themeStyle);
        }
        setContentLayout();
        // getActivityTitle is read after the layout exists, so a subclass may build the title from
        // resources or its intent.
        setTitle(getActivityTitle());
        if (hasActivityOption()) {
            loadAds();
        }
    }

    /**
     * A detail screen gets the unpinned style of the theme setting; 0 keeps the manifest's theme.
     */
    protected int getThemeStyle() {
        // Only subclasses that return true from isDetailActivity reach the theme lookup below.
        if (!isDetailActivity()) {
            return 0;
        }
        return ThemeHelper.getThemeIndex(this) == 0 ? R.style.DetailOverrides_UnpinnedNoImage : R.style.DetailOverrides_UnpinnedWithBackgroundImage;
    }

    protected boolean isDetailActivity() {
        return false;
    }

    protected boolean isDrawerEnabled() {
        return false;
    }

    /**
     * Called by setupActivity only when hasActivityOption() returns true; subclasses supply the
     * body.
     */
    public void loadAds() {
    }

    protected abstract String getActivityTitle();

    protected abstract void setContentLayout();

    protected abstract boolean hasActivityOption();

    protected abstract String getActivityType();

    public abstract String[] getActivityClasses();

    /**
     * check never reads the context, and a null option counts as set, because "none".equals(null)
     * is false.
     */
    public static class ActivityOptionHelper {
        /**
         * True when the screen's option names something other than "none".
         */
        public boolean check(Context context, String option) {
            return !"none".equals(option);
        }
    }
}
