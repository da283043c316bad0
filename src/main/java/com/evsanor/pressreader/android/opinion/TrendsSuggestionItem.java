/*
 * Inflates the trends layout into this row, keeps its horizontal flow layout for callers to fill,
 * and applies the search list item background.
 */
package com.evsanor.pressreader.android.opinion;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.evsanor.pressreader.android.hc.R;
import com.evsanor.pressreader.android.view.HorizontalFlowLayout;

public class TrendsSuggestionItem extends LinearLayout {
    
    /**
     * Found under R.id.list in the inflated layout; trend entries are meant to be added here.
     */
    public final HorizontalFlowLayout trendsFlowLayout;

    public TrendsSuggestionItem(Context context,
            AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.opinion_trends_trends, this);
        trendsFlowLayout = (HorizontalFlowLayout) findViewById(R.id.list);
        setBackgroundResource(R.drawable.search_list_item_bg);
    }

}
