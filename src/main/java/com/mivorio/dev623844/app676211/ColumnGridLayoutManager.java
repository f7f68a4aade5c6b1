/*
 * A GridLayoutManager that may raise its column count to fit the RecyclerView's width. On attach
 * it keeps a weak reference to the RecyclerView, clears it on detach, and recomputes the span
 * count from the constructor's count. If the view has no width yet, a one-shot global layout
 * listener repeats the computation after layout.
 */
package com.mivorio.dev623844.app676211;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {
    protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<>(null);
    protected int spanCount;
    private final int initialSpanCount;

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        this.initialSpanCount = spanCount;
    }

    /**
     * Returns the input unchanged when detached, before layout, or when ScreenUtils disables
     * dynamic columns.
     */
    protected final int computeSpanCount(final int in_span_count) {
        final RecyclerView recyclerView = this.recyclerViewRef.get();

        if (recyclerView == null) {
            return in_span_count;
        }
        else {
            if (recyclerView.getWidth() == 0) {
                final ViewTreeObserver viewTreeObserver = recyclerView.getViewTreeObserver();
                // Each call made while the width is 0 adds a new listener, and each listener
                // removes only itself.
                viewTreeObserver.addOnGlobalLayoutListener(new SpanRefreshListener(recyclerView));
                return in_span_count;
            }

            final Context context = recyclerView.getContext();

            if (ScreenUtils.useDynamicColumns(context) ) {
                final int viewWidth = recyclerView.getWidth();
                // Example: a view width of 1080, a target grid of 720 and an input of 2 give a
                // target column width of 360. Three spans give 360 (diff 0), four give 270 (diff
                // 90, rising), so the method returns 3.
                final int targetColumnWidth = ScreenUtils.getTargetGridWidth(context) / in_span_count;
                int spanCount = in_span_count;
                int minDiff = Integer.MAX_VALUE;
                int lastDiff = Integer.MAX_VALUE;

                // pick the span count whose column width is closest to the target column width
                for (int i = 0; i < 9; i++) {
                    int currentSpanCount = in_span_count + i;
                    int columnWidth = viewWidth / currentSpanCount;
                    int diff = Math.abs(columnWidth - targetColumnWidth);

                    if (diff < minDiff) {
                        spanCount = currentSpanCount;
                        minDiff = diff;
                    }
                    else if (diff > lastDiff) {
                        return spanCount;
                    }

                    lastDiff = diff;
                }

                return spanCount;
            } else {
                return in_span_count;
            }
        }
    }

    @Override
    public void onAttachedToWindow(RecyclerView recyclerView) {
        super.onAttachedToWindow( recyclerView );

        // The weak reference lets the manager avoid holding the RecyclerView alive after it leaves
        // the window.
        this.recyclerViewRef = new WeakReference<>(recyclerView);

        final int span_count = computeSpanCount(this.initialSpanCount);

        this.setSpanCount(span_count);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);

        this.recyclerViewRef = new WeakReference<>(null);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);

        // Keeps the latest count; computeSpanCount starts from the constructor's count on attach
        // and after layout.
        this.spanCount = spanCount;
    }

    protected final class SpanRefreshListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        public SpanRefreshListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public final void onGlobalLayout() {
            final View view = this.recyclerView;

            //noinspection deprecation
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                // removeOnGlobalLayoutListener exists only from API 16, so older devices use the
                // deprecated name. Removing the listener first makes it run once.
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

            GridLayoutManager layoutManager = (GridLayoutManager) this.recyclerView.getLayoutManager();
            // Applies the count to whatever layout manager the RecyclerView holds when layout
            // finishes, cast to GridLayoutManager.
            layoutManager.setSpanCount(computeSpanCount(initialSpanCount));
        }
    }
}
