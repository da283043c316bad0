/*
 * Article details view that supplies its own simple layout and passes null for two of the base
 * constructor's arguments. Showing the header sets the content's bottom padding to 40dp, and
 * hiding it sets that padding to zero. Resources are released when the view leaves the window.
 */
package com.evsanor.pressreader.android.reading.nativeflow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import app.config.AppConfig;

@Deprecated
public class SimpleArticleView extends ArticleDetailsView {
   
    public SimpleArticleView(Context context, AttributeSet attrs, LifecycleOwner lifecycleOwner) {
        super(context, attrs, null, null, lifecycleOwner);
    }


    @Override
    public int getLayoutId() {
        return com.evsanor.pressreader.android.hc.R.layout.article_flow_layout_simple;
    }

    @Override
    public void hideHeader() {
        headerView.setVisibility(View.GONE);
        int bottomPadding = 0;
        // Only the bottom padding changes; the left, top and right padding keep their current
        // values, and requestLayout applies the change.
        contentView.setPadding(contentView.getPaddingLeft(), contentView.getPaddingTop(), contentView.getPaddingRight(), bottomPadding);
        contentView.requestLayout();
    }
    
    @Override
    public void showHeader() {
        headerView.setVisibility(View.VISIBLE);
        int bottomPadding = AppConfig.dp(40);
        contentView.setPadding(contentView.getPaddingLeft(), contentView.getPaddingTop(), contentView.getPaddingRight(), bottomPadding);
        contentView.requestLayout();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseResources();
    }

    @Override
    public void skipHeaderSetup() {}
}
