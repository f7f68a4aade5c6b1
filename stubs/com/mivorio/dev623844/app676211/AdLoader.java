/*
 * Stand-in for the ad service, which is not rebuilt here: it loads and shows no ad and leaves the
 * ad layout empty.
 */
package com.mivorio.dev623844.app676211;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdLoader {
    public static void load(Activity activity, LinearLayout adLayout) {
    }

    public static void loadAd(Activity activity, LinearLayout adLayout, AdPlacement.AdPosition position) {
    }

    public static void showContentAd(Activity activity, LinearLayout adLayout) {
    }

    public static void onDashboardCreated() {
    }
}
