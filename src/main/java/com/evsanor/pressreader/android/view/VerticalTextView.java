/*
 * Text view that draws its text a quarter turn round, so the text runs along the view's height.
 * Measuring and layout swap width and height, so the unrotated text gets the long side, and draw
 * rotates the canvas to fit the text back into the frame. The gravity at construction fixes the
 * direction: bottom gravity reads top to bottom and anything else reads bottom to top.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import display.DisplayUtils;

public class VerticalTextView extends AppCompatTextView {

    public boolean vertical;

    public VerticalTextView(final Context context) {
        super(context);
        configureVertical();
    }

    public VerticalTextView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        configureVertical();
    }

    public VerticalTextView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        configureVertical();
    }

    @Override
    public final void draw(final Canvas canvas) {
        // Rotate the canvas so the text runs along the view's height
        if (vertical) {
            canvas.translate(getHeight(), 0);
            canvas.rotate(90);
        } else {
            canvas.translate(0, getWidth());
            canvas.rotate(-90);
        }

        // Clips to the rotated bounds and replaces any clip set before.
        canvas.clipRect(
                0, 0, getWidth(), getHeight(), Region.Op.REPLACE);
        super.draw(canvas);
    }

    public final void configureVertical() {
        // Bottom gravity selects top-to-bottom text, which is then laid out with top gravity
        int gravity = getGravity();
        // For example, BOTTOM|LEFT becomes TOP|LEFT with vertical true, while CENTER_VERTICAL
        // keeps its gravity and sets vertical false.
        if (Gravity.isVertical(gravity) && (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
            setGravity((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.TOP);
            vertical = true;
        } else {
            vertical = false;
        }
        // This is 200 dp in pixels. It caps the text's line length, and the swap in onMeasure then
        // turns that length into the view's height.
        setMaxWidth(DisplayUtils.dpToPx(200));
    }


    @Override
    public final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Measure with swapped specs, then swap the measured size back
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // For example, specs of 40 wide by 300 high go to the superclass as 300 by 40, and a
        // 300x40 result is stored as 40x300.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    public final boolean setFrame(final int left, final int top, final int right, final int bottom) {
        // Lay out with width and height swapped
        return super.setFrame(left, top, bottom - top + left, right - left + top);
    }
}
