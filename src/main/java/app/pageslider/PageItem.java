/*
 * One slider entry: up to two facing pages, their measured widths and an edge offset, plus padding
 * read once from resources.
 */
package app.pageslider;

import com.evsanor.pressreader.android.hc.R;

import app.di4.AppContainer;

import app.reader2.Page;

public final class PageItem {
    public static final int itemPadding = AppContainer.instance().appContext.getResources().getDimensionPixelSize(R.dimen.slider_item_padding);
    public int edgeOffset;
    public Page left;
    public int leftWidth;
    public Page right;
    public int rightWidth;
}
