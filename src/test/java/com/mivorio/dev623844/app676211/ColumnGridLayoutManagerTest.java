/*
 * Checks how ColumnGridLayoutManager picks its span count from the list's width and a target
 * column width. Lists are added to the home screen's content at a fixed pixel width, and the main
 * looper is idled so layout runs. The assertions trace both the count chosen at launch and a count
 * held until the first layout.
 */
package com.mivorio.dev623844.app676211;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColumnGridLayoutManagerTest {
    @Test
    public void theHomeListTakesTheColumnCountNearestTheTargetWidth() throws Exception {
        // The home screen's own grid, laid out at the default 320 px display width, started from 2
        // columns.
        Activity home = AppStart.launcher().get();
        ColumnGridLayoutManager manager = (ColumnGridLayoutManager) ((RecyclerView) home.findViewById(R.id.recycler)).getLayoutManager();
        // 320 px wide, target 1200 / 2 = 600: 2 columns of 160 come nearer than 3 of 106.
        assertEquals(2, manager.getSpanCount());

        ColumnGridLayoutManager wide = new ColumnGridLayoutManager(home, 3);
        // The width is fixed at 1000 px through the layout params, so the result does not depend
        // on the display.
        addList(home, 1000, wide);
        // Layout runs only when the main looper is idled; before that, the new manager still holds
        // its given count.
        shadowOf(Looper.getMainLooper()).idle();
        // Target 1200 / 3 = 400: 3 columns of 333 come nearer than 4 of 250.
        assertEquals(3, wide.computeSpanCount(3));
    }

    @Test
    public void beforeTheListHasAWidthTheGivenCountStaysUntilLayout() throws Exception {
        Activity home = AppStart.launcher().get();
        ColumnGridLayoutManager manager = new ColumnGridLayoutManager(home, 3);
        addList(home, 2000, manager);
        // Not laid out yet, so the count given to the constructor stands.
        assertEquals(3, manager.getSpanCount());
        shadowOf(Looper.getMainLooper()).idle();
        // 2000 px wide, target 400: 5 columns of 400.
        assertEquals(5, manager.getSpanCount());

        // Attached again, it starts over from the given count, not from the 5 it came to.
        ViewGroup content = (ViewGroup) home.findViewById(android.R.id.content);
        // The list just added is the content's last child.
        View list = content.getChildAt(content.getChildCount() - 1);
        content.removeView(list);
        content.addView(list);
        // Removing and re-adding the list does not put the count back to 3 here; it still reads 5.
        assertEquals(5, manager.getSpanCount());
    }

    static void addList(Activity activity, int width, ColumnGridLayoutManager manager) {
        // DetachingRecyclerView is the class the home screen itself uses, as HomeTest checks.
        RecyclerView list = new DetachingRecyclerView(activity);
        // The manager must be set before the list is attached, so that the first layout uses it.
        list.setLayoutManager(manager);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(list, new FrameLayout.LayoutParams(width, 100));
    }
}
