/*
 * Builds a two-line search row in code: a vertical LinearLayout with a 16sp title above a
 * description in the default text size; callers fill both through the getters.
 */
package com.evsanor.pressreader.android.search;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Search suggestion row for a publication: its title and, below, the latest issue date.
 */
public class SearchSourcesViewHolder extends LinearLayout {
    private final TextView txtTitle;
    private final TextView txtDescription;

    public SearchSourcesViewHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 8dp in pixels by screen density, used above and below, and twice that at the sides; at
        // density 3.0 that is 24 px and 48 px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        setPadding(padding * 2, padding, padding * 2, padding);
        txtTitle = new TextView(context);
        txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        txtDescription = new TextView(context);
        addView(txtTitle);
        addView(txtDescription);
    }

    public TextView getTxtTitle() {
        return txtTitle;
    }

    public TextView getTxtDescription() {
        return txtDescription;
    }
}
