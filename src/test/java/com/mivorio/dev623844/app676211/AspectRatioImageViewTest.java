/*
 * Checks AspectRatioImageView's measuring against a 200 by 100 drawable, through the helper
 * measure(). That helper gives the view padding of 10 on each side and exact size specs, then
 * reads back what the view chose. The tests cover fitting inside both sides, following the width
 * alone, capping by a named ancestor's width with a ratio, and falling back to plain ImageView
 * sizing when the drawable has no intrinsic size.
 */
package com.mivorio.dev623844.app676211;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AspectRatioImageViewTest {
    /**
     * JUnit makes a new test instance per method, so each test gets its own activity.
     */
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * A 2:1 image: every expected height below is half of the content width.
     */
    final Drawable wide = new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));

    /** Measures the view with padding 10 on every side and returns its measured width and height. */
    static int[] measure(ImageView view, Drawable drawable, int width, int height) {
        view.setPadding(10, 10, 10, 10);
        view.setImageDrawable(drawable);
        // Both specs are EXACTLY, so any size differing from the given ones shows the view
        // overriding its measure.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        return new int[]{view.getMeasuredWidth(), view.getMeasuredHeight()};
    }

    static AspectRatioImageView view(Activity activity, String match) {
        // dimensionMatch is given as text, such as "width" or "width|height", and parsed as the
        // attribute's value.
        return new AspectRatioImageView(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.dimensionMatch, match).build());
    }

    @Test
    public void theViewersPhotoFitsInsideBothSides() {
        // Taken from the viewer's own layout, so this follows photo_viewer_fragment's attributes,
        // not ones set here.
        ImageView photo = (ImageView) LayoutInflater.from(activity).inflate(R.layout.photo_viewer_fragment, null).findViewById(R.id.photo);
        // 320 minus 20 padding leaves 300 by 300. The 2:1 photo fits by width: 300 wide and 150
        // high, and the height shrinks from 320 even under an EXACTLY spec.
        assertEquals(300 + 20, measure(photo, wide, 320, 320)[0]);
        assertEquals(150 + 20, measure(photo, wide, 320, 320)[1]);
    }

    @Test
    public void matchingTheWidthAloneKeepsTheWidthAndFollowsItWithTheHeight() {
        // The height spec of 1000 is ignored: (320 - 20) / 2 = 150 content height, plus 20
        // padding.
        int[] size = measure(view(activity, "width"), wide, 320, 1000);
        assertEquals(320, size[0]);
        assertEquals(150 + 20, size[1]);
    }

    @Test
    public void anAncestorOfFixedWidthCapsTheWidth() {
        FrameLayout ancestor = new FrameLayout(activity);
        // The id is what parentViewId points at; clearing it later is how the second half removes
        // the cap.
        ancestor.setId(R.id.pager);
        ancestor.setLayoutParams(new FrameLayout.LayoutParams(400, FrameLayout.LayoutParams.MATCH_PARENT));
        AspectRatioImageView capped = new AspectRatioImageView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.dimensionMatch, "width|height")
                .addAttribute(R.attr.parentViewId, "@id/pager")
                .addAttribute(R.attr.widthRatio, "0.5")
                .build());
        // Added before measuring, so the view can look up its parents to find the ancestor with
        // the pager id.
        ancestor.addView(capped);
        // 400 * 0.5 - 20 = 180 wide, and the drawable's 2:1 gives 90 high, each plus the padding.
        int[] size = measure(capped, wide, 1000, 1000);
        assertEquals(180 + 20, size[0]);
        assertEquals(90 + 20, size[1]);

        // With no ancestor of that id up to the window, nothing caps it: 980 wide, 490 high.
        ancestor.setId(View.NO_ID);
        // Attached to a window, the view now has parents up to the root, yet none has the id, so
        // the full 1000 spec minus padding applies.
        activity.setContentView(ancestor);
        size = measure(capped, wide, 1000, 1000);
        assertEquals(980 + 20, size[0]);
        assertEquals(490 + 20, size[1]);
    }

    @Test
    public void aDrawableWithoutIntrinsicSizeMeasuresAsAPlainImageView() {
        // A ColorDrawable reports -1 as its intrinsic width and height, so no ratio can be taken
        // from it.
        ColorDrawable plain = new ColorDrawable(0xFF000000);
        ImageView imageView = new ImageView(activity);
        // adjustViewBounds is turned off so the baseline ImageView measures without keeping any
        // aspect ratio of its own.
        imageView.setAdjustViewBounds(false);
        int[] expected = measure(imageView, plain, 320, 200);
        int[] size = measure(view(activity, "width|height"), plain, 320, 200);
        assertEquals(expected[0], size[0]);
        assertEquals(expected[1], size[1]);
    }
}
