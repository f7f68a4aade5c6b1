/*
 * Tests the photo viewer reached from the index: the page it opens on, paging between photos, the
 * captions menu toggle and its survival across recreation, and the photo's long-press menu.
 * openViewer, page, text, longPress and longPressAndChoose are package helpers that
 * WallpaperAndShareTest also drives. Every lookup goes through page, so assertions only see the
 * page currently on screen.
 */
package com.mivorio.dev623844.app676211;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewerTest {
    /** Opens the viewer from the index by tapping thumbnail k, as a user does. */
    static ActivityController<? extends Activity> openViewer(int k) throws Exception {
        Activity index = PhotoIndexTest.openIndex();
        PhotoIndexTest.thumbnail(index, k).performClick();
        ActivityController<? extends Activity> viewer = AppStart.next(index);
        // Runs the tasks posted to the main looper, so the viewer's pending layout and loading
        // have happened before callers inspect it.
        shadowOf(Looper.getMainLooper()).idle();
        return viewer;
    }

    /** The view of the page on screen; pages the pager has not laid out have no width. */
    static View page(Activity viewer, int id) {
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.pager);
        ArrayList<View> found = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // The current page is the child whose left edge sits at the pager's scroll offset;
            // with pages 480 wide, no margin and item 2 current, scrollX is 960 and only the child
            // laid out at 960 matches.
            if (child.getLeft() == pager.getScrollX() && child.getWidth() > 0) {
                found.add(child.findViewById(id));
            }
        }
        // Exactly one page must match; a match lacking the id still counts and yields null.
        assertEquals(1, found.size());
        return found.get(0);
    }

    static String text(Activity viewer, int id) {
        return ((TextView) page(viewer, id)).getText().toString();
    }

    @Test
    public void showsThePhotoTitleAndCaptionOfEachPage() throws Exception {
        Activity viewer = openViewer(1).get();
        ImageView photo = (ImageView) page(viewer, R.id.photo);
        assertTrue(photo instanceof AspectRatioImageView);
        // getPixel's int and the expected value widen to double, so the 0x050505 (328965) delta is
        // a plain numeric range on the packed ARGB value: a red channel off by 5 (327680) still
        // passes.
        assertEquals(0xFF2E7D32, ((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(10, 10), 0x050505);
        assertEquals("Green", text(viewer, R.id.photo_title));
        assertEquals("A plain green placeholder photo.", text(viewer, R.id.photo_caption));

        ((ViewPager) viewer.findViewById(R.id.pager)).setCurrentItem(2, false);
        // The jump to item 2 above skips smooth scrolling; this idle lays out the new page before
        // page looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0xFF1565C0, ((BitmapDrawable) ((ImageView) page(viewer, R.id.photo)).getDrawable()).getBitmap().getPixel(10, 10), 0x050505);
        assertEquals("Blue", text(viewer, R.id.photo_title));
        assertEquals("A plain blue placeholder photo.", text(viewer, R.id.photo_caption));
    }

    @Test
    public void captionsHideOnEveryLivePageAndStayHiddenAfterRecreation() throws Exception {
        ActivityController<? extends Activity> controller = openViewer(1);
        Activity viewer = controller.get();
        assertTrue(shadowOf(viewer).clickMenuItem(R.id.captions));
        View caption = page(viewer, R.id.photo_caption);
        assertEquals(View.INVISIBLE, caption.getVisibility());
        assertNotNull(caption.getAnimation());
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.pager);
        // With item 1 current the pager holds it and one neighbour on each side, so all three live
        // pages, not only the visible one, must have hidden their captions.
        assertEquals(3, pager.getChildCount());
        for (int i = 0; i < pager.getChildCount(); i++) {
            assertEquals(View.INVISIBLE, pager.getChildAt(i).findViewById(R.id.photo_caption).getVisibility());
        }

        // recreate runs the activity through saving and restoring its state, so the hidden setting
        // has to come back with the new instance.
        viewer = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, page(viewer, R.id.photo_caption).getVisibility());
        ((ViewPager) viewer.findViewById(R.id.pager)).setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, page(viewer, R.id.photo_caption).getVisibility());

        // A second click on the same item toggles the captions back on.
        assertTrue(shadowOf(viewer).clickMenuItem(R.id.captions));
        assertEquals(View.VISIBLE, page(viewer, R.id.photo_caption).getVisibility());
    }

    @Test
    public void longPressingThePhotoOpensTheWallpaperAndShareMenu() throws Exception {
        Activity viewer = openViewer(0).get();
        assertEquals(Arrays.asList("Set as wallpaper", "Share"), longPress(page(viewer, R.id.photo)));
    }

    /** Long-presses the view and returns the item titles of the context menu it opens. */
    static List<String> longPress(View view) {
        assertTrue(view.performLongClick());
        // The context menu shows up as the latest AlertDialog, whose list adapter holds the item
        // titles in menu order.
        ListAdapter items = ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < items.getCount(); i++) {
            titles.add(items.getItem(i).toString());
        }
        return titles;
    }

    /** Long-presses the view and chooses the item of that title from its context menu. */
    static void longPressAndChoose(View view, String title) {
        // The title must be one of the menu items, as indexOf gives -1 otherwise.
        int item = longPress(view).indexOf(title);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }
}
