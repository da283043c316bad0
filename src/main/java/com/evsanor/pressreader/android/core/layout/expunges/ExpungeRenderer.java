/*
 * Paints one expunge over a page. Each rect is scaled by the zoom level, shifted by the page
 * offset and skipped if it misses the canvas; otherwise it is drawn as an optional solid border,
 * an inner fill and a horizontally centered label.
 */
package com.evsanor.pressreader.android.core.layout.expunges;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;

import app.di4.AppContainer;

import display.DisplayUtils;

import app.reader2.IntRect;

public final class ExpungeRenderer
{
    public static void draw(Expunge expunge, Canvas canvas, float pageOffsetX, float pageOffsetY, float zoomLevel) {
        Paint fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(expunge.fillColor);
        Paint borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.FILL);
        borderPaint.setColor(expunge.borderColor);

        TextPaint tp = new TextPaint();
        tp.setColor(expunge.fontColor);
        // Font size is scaled by zoom, divided by density and then converted as sp; for example
        // size 12, zoom 2 and density 2 give 12, which becomes 24 pixels when the sp scale is also
        // 2.
        float textSize = zoomLevel * expunge.fontSize / DisplayUtils.density;
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, AppContainer.instance()
                .appContext.getResources().getDisplayMetrics());
        tp.setTextSize(textSize);
        tp.setAntiAlias(true);

        for (IntRect rect : expunge.rects) {
            RectF clip = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
            // Page units map to canvas pixels; a rect at left 10 with width 50, at zoom 2 and
            // offset 100, spans x from 120 to 220.
            RectF mappedRect = new RectF(
                    pageOffsetX + rect.left * zoomLevel,
                    pageOffsetY + rect.top * zoomLevel,
                    pageOffsetX + (rect.left + rect.width) * zoomLevel,
                    pageOffsetY + (rect.top + rect.height) * zoomLevel);

            if (RectF.intersects(mappedRect, clip)) {
                if (expunge.borderStyle == Expunge.BorderStyle.Solid) {
                    canvas.drawRect(mappedRect, borderPaint);

                    // Thin, Medium and Thick inset the fill by 1, 2 or 3 page units, so the border
                    // rect drawn first stays visible as a frame idx times zoom pixels wide;
                    // borderThickness must be set whenever the style is Solid.
                    int idx = expunge.borderThickness.ordinal() + 1;
                    mappedRect.set(
                            pageOffsetX + (rect.left + idx) * zoomLevel,
                            pageOffsetY + (rect.top + idx) * zoomLevel,
                            pageOffsetX + (rect.left + rect.width - idx) * zoomLevel,
                            pageOffsetY + (rect.top + rect.height - idx) * zoomLevel);
                }

                canvas.drawRect(mappedRect, fillPaint);

                if (!TextUtils.isEmpty(expunge.label)) {
                    Layout staticLayout = new StaticLayout(expunge.label, tp, (int)mappedRect.width(), Layout.Alignment.ALIGN_CENTER, 1, 0, false);
                    // Saving and restoring keeps the translation from shifting the rects drawn
                    // later.
                    canvas.save();
                    canvas.translate(mappedRect.left, mappedRect.top);
                    staticLayout.draw(canvas);
                    canvas.restore();
                }
            }
        }
    }
}
