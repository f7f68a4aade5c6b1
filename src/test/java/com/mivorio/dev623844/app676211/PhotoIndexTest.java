/*
 * Opens the gallery's photo index from the home screen and checks its grid and its taps. Rendering
 * uses native graphics, so decoded thumbnails have real pixels. The tests check the span count and
 * thumbnail sizes at several display sizes, each photo's centre colour, and that a tap opens the
 * viewer on the tapped position.
 */
package com.mivorio.dev623844.app676211;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * NATIVE graphics mode makes decoded bitmaps hold real pixel data, which getPixel below depends
 * on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoIndexTest {
    static Activity openIndex() throws Exception {
        // Goes through the home screen exactly as a user would, so the index gets the intent the
        // home builds.
        Activity home = AppStart.launcher().get();
        ((RecyclerView) home.findViewById(R.id.recycler)).getChildAt(0).performClick();
        Activity index = AppStart.next(home).get();
        // AppStart runs image loads inline, but their results are posted to the main looper;
        // idling delivers them and runs layout.
        shadowOf(Looper.getMainLooper()).idle();
        return index;
    }

    /**
     * Child k matches adapter position k only while every item is on screen, as with these three.
     */
    static View thumbnail(Activity index, int k) {
        return ((RecyclerView) index.findViewById(R.id.recycler)).getChildAt(k);
    }

    @Test
    public void showsEveryThumbnailSquareInTheGrid() throws Exception {
        RecyclerView grid = (RecyclerView) openIndex().findViewById(R.id.recycler);
        // The default display is 320 px wide: columns of min(320, 470) / 3 = 106 round up to 4 of 80.
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // The expected centre colours of the three photos, in grid order.
        int[] colours = {0xFFFF8F00, 0xFF00838F, 0xFF6A1B9A};
        assertEquals(colours.length, grid.getChildCount());
        for (int i = 0; i < colours.length; i++) {
            ImageView thumbnail = (ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail);
            // Thumbnails are square: with 4 columns on 320 px, each is 80 by 80.
            assertEquals(80, thumbnail.getWidth());
            assertEquals(80, thumbnail.getHeight());
            Bitmap bitmap = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
            // The cached bitmap is 96 px wide, larger than the 80 px cell it is scaled into.
            assertEquals(96, bitmap.getWidth());
            // The packed ARGB ints are compared as doubles, within a difference of 0x050505, at
            // the centre of the 96 px bitmap.
            assertEquals(colours[i], bitmap.getPixel(48, 48), 0x050505);
        }
    }

    @Test
    public void theSpanCountFillsThePortraitAndLandscapeWidth() throws Exception {
        // Qualifiers set only width and height, so the density stays at its default and dp equal
        // px here.
        RuntimeEnvironment.setQualifiers("w1080dp-h1920dp");
        RecyclerView grid = (RecyclerView) openIndex().findViewById(R.id.recycler);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // 3 columns across 1080 give 360 px each.
        assertEquals(360, grid.getChildAt(0).findViewById(R.id.thumbnail).getWidth());

        RuntimeEnvironment.setQualifiers("w1920dp-h1080dp");
        grid = (RecyclerView) openIndex().findViewById(R.id.recycler);
        // 6 columns across 1920 give 320 px each.
        assertEquals(6, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(320, grid.getChildAt(0).findViewById(R.id.thumbnail).getWidth());
    }

    @Test
    public void tappingAThumbnailOpensTheViewerOnThatPhoto() throws Exception {
        Activity index = openIndex();
        // The third thumbnail, position 2.
        thumbnail(index, 2).performClick();
        // peek leaves the intent in place, so AppStart.next can still take it to build the viewer.
        Intent intent = shadowOf(index).peekNextStartedActivity();
        assertEquals(Gallery219238_Content.class.getName(), intent.getComponent().getClassName());
        // The position travels in the intent as "index_position"; -1 would mean it is missing.
        assertEquals(2, intent.getIntExtra("index_position", -1));

        Activity viewer = AppStart.next(index).get();
        // The viewer's pager must open on the same position that the index sent.
        assertEquals(2, ((ViewPager) viewer.findViewById(R.id.pager)).getCurrentItem());
    }
}
