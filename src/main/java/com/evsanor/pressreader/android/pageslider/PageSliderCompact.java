/*
 * Compact variant of the page slider view: it hides the section area, reports a tablet layout,
 * spaces items with ItemSpacing and builds an adapter whose holders use the compact page layout.
 * Tapping a page makes it current through the shared controller, refreshes the slider and then
 * schedules a section scroll to that page. Page widths come from the page image bounds scaled to
 * the compact image height, so each cell's width follows its page's aspect ratio.
 */
package com.evsanor.pressreader.android.pageslider;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import images.ImageBoundsReader;
import app.reader2.Page;
import app.pageslider.IssueStatusHolder;
import app.pageslider.PageSliderAdapter;
import app.pageslider.PageSliderViewHolder;
import app.reader.client.android.ContextUtils;

import com.evsanor.pressreader.android.hc.R;

public class PageSliderCompact extends PageSliderView {

    public PageSliderCompact(Context context, AttributeSet attrs) {
        super(context, attrs);
        findViewById(R.id.sectionViewParent).setVisibility(View.GONE);
    }

    @Override
    public final RecyclerView.ItemDecoration createPageDecoration() {
        return new ItemSpacing();
    }

    @Override
    public final boolean isTabletLayout() {
        return true;
    }

    @Override
    public final PageSliderAdapter createPageAdapter() {
        return new PageSliderAdapter(ContextUtils.getActivity(getContext()), pageSliderController) {
            @Override
            public final PageSliderViewHolder newViewHolder() {
                return new IssueStatusHolder(LayoutInflater.from(getContext()).inflate(R.layout.page_slider_compact_pages, null));
            }

            @Override
            public final void onPageTapped(PageSliderPageView page) {
                // The finally block makes the section scroll run even if setting the page or
                // refreshing throws.
                try {
                    pageSliderController.setCurrentPage(page.page);
                    activeView = pageView;
                    refresh(false, false);
                } finally {
                    scrollSectionLater(page.page.pageNumber);
                }
            }

            @Override
            public final int measurePageWidth(Page page) {
                int height = PageSliderCompactPageView.IMAGE_HEIGHT;
                // Width is read at PageSliderCompactPageView.IMAGE_HEIGHT so it matches the width
                // the compact page view computes for itself.
                return ImageBoundsReader.readBounds(page.issue.getIssue(), page.pageNumber, PageSliderCompactPageView.IMAGE_HEIGHT).outWidth;
            }
        };
    }

    @Override
    public final void showPageView() {

    }

    @Override
    public int getLayout() {
        return R.layout.page_slider_compact;
    }

    @Override
    public int getPagesHeight() {
        return getResources().getDimensionPixelOffset(R.dimen.slider_compact_item_image_height);
    }
}
