/*
 * A ViewPager that keeps a copy of each touch event it handles, readable by other classes in the
 * package.
 */
package com.mivorio.dev623844.app676211;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The viewer's pager; it keeps a copy of the last touch event it was given.
 */
public class PhotoViewPager extends ViewPager {
    /**
     * Package-private and null until the first touch reaches onTouchEvent; each touch replaces it.
     */
    MotionEvent lastTouchEvent;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // MotionEvent.obtain makes a copy, because the framework reuses the event it passes in
        // after dispatch.
        lastTouchEvent = MotionEvent.obtain(event);
        return super.onTouchEvent(event);
    }
}
