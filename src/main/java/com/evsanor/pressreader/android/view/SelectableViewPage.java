/*
 * Draws one page image with a translucent dark strip along its bottom holding the 1-based page
 * number in white, and a blue frame while checked. setChecked and setPageNumber only store state
 * and invalidate, so onDraw paints from the current values.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.Checkable;

import androidx.appcompat.widget.AppCompatImageView;

import display.DisplayUtils;

/**
 * One page thumbnail of the page strip (PagesView): the page image, framed while it is selected,
 * with its page number along the bottom edge.
 */
public class SelectableViewPage extends AppCompatImageView implements Checkable {
    private final Paint framePaint = new Paint();
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelBackground = new Paint();
    private boolean checked;
    private int pageNumber;

    public SelectableViewPage(Context context) {
        super(context);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(DisplayUtils.dpToPx(3));
        framePaint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextSize(DisplayUtils.dpToPx(12));
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelBackground.setColor(0x99000000);
    }

    /** The 0-based position of the page; the label shows it 1-based. */
    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
        invalidate();
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The image is drawn first, so the strip and frame sit over it.
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // The strip is 1.6 times the text height. At 12 dp and density 2 the text is 24 px and the
        // strip about 38 px.
        float labelHeight = labelPaint.getTextSize() * 1.6f;
        canvas.drawRect(0, height - labelHeight, width, height, labelBackground);
        // The baseline sits half the spare strip height above the bottom, raised by half the
        // descent, to centre the digits.
        canvas.drawText(String.valueOf(pageNumber + 1), width / 2f,
                height - (labelHeight - labelPaint.getTextSize()) / 2f - labelPaint.descent() / 2f, labelPaint);
        if (checked) {
            // A stroke straddles its rectangle edge, so insetting by half its width keeps the
            // whole frame inside the view.
            float inset = framePaint.getStrokeWidth() / 2f;
            canvas.drawRect(inset, inset, width - inset, height - inset, framePaint);
        }
    }
}
