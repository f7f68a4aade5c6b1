/*
 * Sizes an ImageView so its content follows the drawable's intrinsic aspect ratio. The constructor
 * reads the match flags, an ancestor id and two ratios from XML once. onMeasure takes the spec
 * sizes minus padding as the available content area and may shrink it to a fraction of the chosen
 * ancestor's size. It then passes EXACTLY specs derived from the drawable to ImageView.onMeasure.
 * With no drawable, no match flag or a non-positive intrinsic size, the original specs pass
 * through unchanged.
 */
package com.mivorio.dev623844.app676211;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView
{
    private final boolean matchWidth;
    private final boolean matchHeight;
    private final int parentViewId;
    private final double widthRatio;
    private final double heightRatio;

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray styled_attributes = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyleAttr, 0);

        // dimensionMatch is a flag set: bit 1 matches width, bit 2 matches height
        matchWidth = (styled_attributes.getInt(R.styleable.AspectRatioImageView_dimensionMatch, 0) & 1) == 1;
        matchHeight = (styled_attributes.getInt(R.styleable.AspectRatioImageView_dimensionMatch, 0) & 2) == 2;
        // NO_ID means no ancestor cap. The ancestor walk runs only when an id is set and at least
        // one ratio differs from 1.0.
        parentViewId = styled_attributes.getResourceId(R.styleable.AspectRatioImageView_parentViewId, View.NO_ID);
        // Both ratios default to 1.0 and scale the ancestor's size, so a widthRatio of 0.5 caps
        // the content width at half the ancestor's width.
        widthRatio = styled_attributes.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1.0f);
        heightRatio = styled_attributes.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1.0f);

        styled_attributes.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width_mode = MeasureSpec.getMode(widthMeasureSpec);
        final int height_mode = MeasureSpec.getMode(heightMeasureSpec);
        final int max_width = MeasureSpec.getSize(widthMeasureSpec);
        final int max_height = MeasureSpec.getSize(heightMeasureSpec);

        final int padding_width = getPaddingLeft() + getPaddingRight();
        final int padding_height = getPaddingTop() + getPaddingBottom();

        // The spec size is used whatever the mode, so an UNSPECIFIED spec of 0 with padding yields
        // a negative content size.
        double width = MeasureSpec.getSize(widthMeasureSpec) - padding_width;
        double height = MeasureSpec.getSize(heightMeasureSpec) - padding_height;

        if (parentViewId != View.NO_ID && (widthRatio != 1.0 || heightRatio != 1.0)) {
            ViewParent parent;
            // Stops at the first ancestor with a matching id, even when it has no layout params,
            // or at the window's root, whose parent is not a View.
            for(parent = getParent(); parent instanceof View; parent = parent.getParent()) {
                final View view = (View) parent;
                if (view.getId() == parentViewId) {
                    final ViewGroup.LayoutParams layout_params = view.getLayoutParams();
                    if (layout_params != null) {
                        // A positive layout width is a fixed size and is used directly;
                        // MATCH_PARENT and WRAP_CONTENT are negative, so the ancestor's measured
                        // width is used instead. Example: a width of 600, widthRatio 0.5 and
                        // padding 20 give a cap of 280.
                        final double parent_viewing_width = (( layout_params.width > 0 ? layout_params.width : view.getMeasuredWidth()) * widthRatio) - padding_width;
                        final double parent_viewing_height = (( layout_params.height > 0 ? layout_params.height : view.getMeasuredHeight()) * heightRatio) - padding_height;

                        // The > 0 tests drop a cap that comes out zero or negative, such as when
                        // the ancestor has not been measured yet.
                        if (parent_viewing_width > 0 && width > parent_viewing_width) {
                            width = parent_viewing_width;
                        }
                        if (parent_viewing_height > 0 && height > parent_viewing_height) {
                            height = parent_viewing_height;
                        }
                    }
                    break;
                }
            }
        }

        final Drawable drawable = getDrawable();

        if (drawable != null) {
            if (matchWidth && matchHeight) {
                final double drawable_width = drawable.getIntrinsicWidth();
                final double drawable_height = drawable.getIntrinsicHeight();

                if (drawable_width > 0 && drawable_height > 0) {
                    // The smaller scale makes the drawable fit both bounds. Example: a 300x300
                    // area with a 200x100 drawable gives min(1.5, 3) = 1.5, so the view becomes
                    // 300x150 plus padding.
                    final double scale = Math.min(Math.abs(width / drawable_width), Math.abs(height / drawable_height));
                    // (int)(0.5 + x) rounds non-negative sizes to the nearest pixel, and padding
                    // is added back because EXACTLY specs include it.
                    super.onMeasure( MeasureSpec.makeMeasureSpec( ((int)(0.5 + (drawable_width * scale))) + padding_width, MeasureSpec.EXACTLY ), MeasureSpec.makeMeasureSpec( ((int)(0.5 + (drawable_height * scale))) + padding_height, MeasureSpec.EXACTLY ));
                }
                else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            }
            else if (matchWidth) {
                final double drawable_width = drawable.getIntrinsicWidth();
                if (drawable_width > 0) {
                    final double drawable_height = drawable.getIntrinsicHeight();
                    // The width spec passes unchanged, and the height follows the possibly capped
                    // width. Example: a width of 400 and a 200x100 drawable give a height of 200.
                    super.onMeasure( widthMeasureSpec, MeasureSpec.makeMeasureSpec( ((int)(0.5 + (width * drawable_height / drawable_width))) + padding_height, MeasureSpec.EXACTLY ));
                }
                else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            }
            else if (matchHeight) {
                final double drawable_height = drawable.getIntrinsicHeight();
                if (drawable_height > 0) {
                    final double drawable_width = drawable.getIntrinsicWidth();
                    super.onMeasure( MeasureSpec.makeMeasureSpec( ((int)(0.5 + (height * drawable_width / drawable_height))) + padding_width, MeasureSpec.EXACTLY ), heightMeasureSpec );
                }
                else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            }
            else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
        else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
