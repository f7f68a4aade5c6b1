/*
 * An abstract base for dashboard screens. Subclasses decide whether the action bar is hidden and
 * whether a content ad is shown. onCreate hides the title, or else finds this class's index in
 * getActivityClasses, then asks AdLoader to show the ad and records that the dashboard was
 * created. The menu adds an always-visible share item. Selections go first to share, then to
 * OptionsMenuHandler, then to the superclass.
 */
package com.mivorio.dev623844.app676211;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;

public abstract class DashboardActivity extends MivorioRecyclerActivity
{
    /**
     * Stays -1 until this activity's class is found in getActivityClasses.
     */
    int position = -1;
    private ImageView backgroundImage;

    public void onBackPressed() {
        super.onBackPressed();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (isActionBarHidden()) {
            ActionBar actionBar = getSupportActionBar();

            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(false);
            }
        } else if (position == -1) {
            String[] base_activities = getActivityClasses();
            String this_activity = getClass().getName();
            String base_name = getPackageName() + ".";

            int max_activity = base_activities.length;
            for (int i = 0; i < max_activity; i++) {
                // An entry matches when package name + "." + entry equals the class's full name.
                // For example, entry "Home" matches class "<package>.Home".
                if (this_activity.equals(base_name + base_activities[i])) {
                    position = i;
                    break;
                }
            }
        }

        if (this.hasContentAd()) {
            // A layout with id contentAdLayout must exist once super.onCreate has set the content.
            AdLoader.showContentAd(this, findViewById(R.id.contentAdLayout));
        }

        AdLoader.onDashboardCreated();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		if (menuInflater != null) {
			menuInflater.inflate(R.menu.dashboard_options_menu, menu);
		}

        // The share item is added in code after inflation, so it appears alongside the inflated
        // dashboard items.
        MenuItem shareOption = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
        if (shareOption != null) {
            shareOption.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            if (shareOption != null) {
                shareOption.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareOption.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
	}

    protected void onDestroy() {
        super.onDestroy();

        if (backgroundImage != null) {
            // Clears both drawables and the field so the destroyed activity no longer references
            // them.
            backgroundImage.setImageDrawable(null);
            backgroundImage.setBackgroundDrawable(null);
            backgroundImage = null;
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.share) {
            startActivity(PlatformCheck.getShareIntent(this));
            return true;
        }

        // OptionsMenuHandler returning true consumes the item. Otherwise the superclass's result
        // is returned.
        if (!OptionsMenuHandler.handleItemSelected(this, item)) {
            if (super.onOptionsItemSelected(item)) {
                return true;
            }

            return false;
        }

        return true;
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
    }

    protected abstract boolean hasContentAd();
    protected abstract boolean isActionBarHidden();
}
