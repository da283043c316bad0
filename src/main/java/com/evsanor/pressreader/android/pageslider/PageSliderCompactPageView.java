/*
 * Page cell for the compact slider: it swaps in the compact page layout and sizes its image from
 * the page bounds scaled to IMAGE_HEIGHT, a pixel value read once from the compact image-height
 * dimension when the class loads.
 */
package com.evsanor.pressreader.android.pageslider;

import android.content.Context;
import android.util.AttributeSet;

import app.di4.AppContainer;
import images.ImageBoundsReader;

import com.evsanor.pressreader.android.hc.R;

public class PageSliderCompactPageView extends PageSliderPageView {

    public static final int IMAGE_HEIGHT = AppContainer.instance().appContext.getResources().getDimensionPixelOffset(R.dimen.slider_compact_item_image_height);

    static {
        AppContainer.instance().appContext.getResources().getDimensionPixelOffset(R.dimen.slider_compact_item_width);
    }

    public PageSliderCompactPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final int computeImageWidth() {
        return ImageBoundsReader.readBounds(page.issue.getIssue(), page.pageNumber, IMAGE_HEIGHT).outWidth;
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_slider_page_compact;
    }
}
