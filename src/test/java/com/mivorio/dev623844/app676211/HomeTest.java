/*
 * Drives the launcher screen end to end: its grid, its options menu and its teardown. The grid
 * holds one entry labelled "Gallery" whose tap starts Gallery219238. Share starts a chooser around
 * an ACTION_SEND text, and exit finishes the screen. After destroy the list no longer holds its
 * adapter.
 */
package com.mivorio.dev623844.app676211;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Test
    public void listsTheGalleryAndOpensItWhenTapped() throws Exception {
        // launcher() follows the manifest, so this is whatever activity is marked as the launcher.
        Activity home = AppStart.launcher().get();
        RecyclerView list = (RecyclerView) home.findViewById(R.id.recycler);
        // The list's class and layout manager come from the home's layout and code.
        assertTrue(list instanceof DetachingRecyclerView);
        assertTrue(list.getLayoutManager() instanceof ColumnGridLayoutManager);
        // One child means one name in the home's class list, and all of it fits on screen.
        assertEquals(1, list.getChildCount());
        TextView entry = (TextView) list.getChildAt(0);
        // The label comes from the manifest entry that resolveActivity finds, not from the class
        // name.
        assertEquals("Gallery", entry.getText().toString());

        entry.performClick();
        // Only the started intent is checked here; the Gallery219238 screen itself is not built.
        assertEquals(Gallery219238.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareSendsTheAppAndOtherOptionsGoToTheHandler() throws Exception {
        Activity home = AppStart.launcher().get();
        // The options menu exists only after setup(), which AppStart.launcher() has run.
        assertTrue(shadowOf(home).getOptionsMenu().findItem(R.id.exit) != null);

        // clickMenuItem returns true only when the activity reports the item as handled.
        assertTrue(shadowOf(home).clickMenuItem(R.id.share));
        Intent chooser = shadowOf(home).getNextStartedActivity();
        // The chooser carries the real send intent in its EXTRA_INTENT extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Photo Gallery: market://details?id=com.mivorio.dev623844.app676211", send.getStringExtra(Intent.EXTRA_TEXT));

        // A bare RoboMenuItem with only an id is enough, since the handler switches on getItemId
        // alone.
        assertTrue(home.onOptionsItemSelected(new RoboMenuItem(R.id.exit)));
        assertTrue(home.isFinishing());
    }

    @Test
    public void theListLetsGoOfItsAdapterWhenTheHomeIsDestroyed() throws Exception {
        ActivityController<? extends Activity> home = AppStart.launcher();
        RecyclerView list = (RecyclerView) home.get().findViewById(R.id.recycler);
        // The activity is taken through its normal lifecycle order before destroy.
        home.pause().stop().destroy();
        // The expected null adapter after destroy comes from the home's list, not from the test.
        assertNull(list.getAdapter());
    }
}
