/*
 * Builds a search section header row in code: a horizontal LinearLayout holding one bold TextView,
 * which callers fill through getTxtTitle.
 */
package com.evsanor.pressreader.android.search;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Section header row of the search suggestions list: one bold title.
 */
public class SearchHeaderListItem extends LinearLayout {
    private final TextView txtTitle;

    public SearchHeaderListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8dp converted to pixels by the screen density and truncated by the int cast; at density
        // 2.0 it gives 16 px, so the sides get 32 px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        setPadding(padding * 2, padding, padding * 2, padding);
        txtTitle = new TextView(context);
        txtTitle.setTypeface(Typeface.DEFAULT_BOLD);
        addView(txtTitle);
    }

    public TextView getTxtTitle() {
        return txtTitle;
    }
}
