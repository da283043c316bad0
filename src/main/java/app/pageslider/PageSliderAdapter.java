/*
 * Drives the page slider as a RecyclerView adapter over the controller's pendingItems list, each
 * row showing a pair of pages. The constructor measures every page once and sums the slider's
 * total width. Binding then draws both pages against the controller's current page and decides
 * which section bars, dividers and section labels appear. Page taps reach the subclass through
 * onPageTapped. Widths and totalWidth are computed only in the constructor, so later changes to
 * the list are not reflected in them.
 */
package app.pageslider;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.pressreader.android.hc.R;
import com.evsanor.pressreader.android.pageslider.PageSliderController;
import com.evsanor.pressreader.android.pageslider.PageSliderPageView;
import com.evsanor.pressreader.android.pageslider.PageSliderView;

import java.util.ArrayList;
import java.util.Iterator;

import app.catalogue.images.ImageDecoder;
import app.reader2.Page;
import app.ui2.RecyclingAdapter;

public abstract class PageSliderAdapter extends RecyclingAdapter {
    public final Context context;
    public final PageSliderController pageSlider;
    // A tap on either page view of an item hands that view to onPageTapped.
    public final android.view.View.OnClickListener clickListener = v -> onPageTapped((PageSliderPageView) v);

    /**
     * Sum of every item's two page widths, padding and edge offset, in pixels; fixed after
     * construction.
     */
    public int totalWidth = 0;

    public abstract void onPageTapped(PageSliderPageView pageSliderPageView);

    public PageSliderAdapter(Activity activity, PageSliderController pageSliderController) {
        this.context = activity;
        this.pageSlider = pageSliderController;
        for (int i = 0; i < pageSliderController.pendingItems.size(); i++) {
            PageItem item = (PageItem) pageSliderController.pendingItems.get(i);
            Page page = item.left;
            item.leftWidth = page != null ? measurePageWidth(page) : 0;
            Page page2 = item.right;
            item.rightWidth = page2 != null ? measurePageWidth(page2) : 0;
            // Only the first and last items get half the padding as an extra edge offset: with a
            // padding of 20 px they get 10, and a single-item list gets it once.
            item.edgeOffset = (i == 0 || i == pageSliderController.pendingItems.size() - 1) ? (int) (PageItem.itemPadding / 2.0f) : 0;
        }
        Iterator<PageItem> it = ((ArrayList<PageItem>) pageSliderController.pendingItems).iterator();
        while (it.hasNext()) {
            PageItem next = it.next();
            this.totalWidth += next.rightWidth + next.leftWidth + PageItem.itemPadding + next.edgeOffset;
        }
        // Ids equal positions (see getItemId), so they stay stable only while the item list keeps
        // its order.
        setHasStableIds(true);
    }

    /**
     * Width taken from the image bounds that ImageDecoder reports for the page at
     * PageSliderPageView.defaultImageHeight.
     */
    public int measurePageWidth(Page page) {
        BitmapFactory.Options bounds = ImageDecoder.getBounds(page.issue.getIssue(), page.pageNumber, PageSliderPageView.defaultImageHeight);
        return bounds.outWidth;
    }

    public PageSliderViewHolder newViewHolder() {
        return new PageSliderViewHolder(LayoutInflater.from(this.context).inflate(R.layout.page_slider_pages, null));
    }

    public final PageItem getItem(int i) {
        return (PageItem) this.pageSlider.pendingItems.get(i);
    }

    /**
     * Linear search for the row that shows the page on either side; returns -1 for a null page or
     * for a page not in the slider.
     */
    public final int indexOfPage(Page page) {
        if (page == null) {
            return -1;
        }
        int i = 0;
        while (true) {
            PageSliderController pageSliderController = this.pageSlider;
            if (i >= pageSliderController.pendingItems.size()) {
                return -1;
            }
            PageItem item = (PageItem) pageSliderController.pendingItems.get(i);
            if (page.equals(item.left) || page.equals(item.right)) {
                break;
            }
            i++;
        }
        return i;
    }

    @Override
    public final int getItemCount() {
        return this.pageSlider.pendingItems.size();
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        PageSliderViewHolder pageSliderViewHolder = (PageSliderViewHolder) viewHolder;
        PageSliderController pageSliderController = this.pageSlider;
        PageItem pageItem = (PageItem) pageSliderController.pendingItems.get(i);
        Page currentPage = pageSliderController.getCurrentPage();
        pageSliderViewHolder.item = pageItem;
        TextView textView = pageSliderViewHolder.sectionText;
        // Alpha and the shared double label are reset because a recycled holder may carry values
        // from an earlier row.
        textView.setAlpha(1.0f);
        TextView textView2 = pageSliderViewHolder.sectionRightText;
        textView2.setAlpha(1.0f);
        TextView textView3 = pageSliderViewHolder.sectionDoubleText;
        textView3.setAlpha(1.0f);
        textView3.setText("");
        PageSliderPageView pageSliderPageView = pageSliderViewHolder.pageView;
        Page page = pageSliderViewHolder.item.left;
        pageSliderPageView.bind(pageSliderController, page, currentPage);
        PageSliderPageView pageSliderPageView2 = pageSliderViewHolder.rightPageView;
        page = pageSliderViewHolder.item.right;
        pageSliderPageView2.bind(pageSliderController, page, currentPage);
        // The current page's section range; a side's section bar is shown only when that side's
        // page resolves to this same range object.
        PageLabel range = pageSliderController.findSectionRange(currentPage);
        Page page2 = pageItem.left;
        View view = pageSliderViewHolder.dividerLeft;
        View view2 = pageSliderViewHolder.sectionLeft;
        // The left bar is VISIBLE (0) only when the left page and its right neighbour are both in
        // the current page's section and range; otherwise it is INVISIBLE (4), which keeps its
        // space, and the left divider shows instead.
        if (page2 == null || currentPage == null || !page2.sectionName.equals(currentPage.sectionName) || pageSliderController.findSectionRange(pageItem.left) != range || pageItem.left.getRightPage() == null || TextUtils.isEmpty(pageItem.left.getRightPage().sectionName) || !pageItem.left.getRightPage().sectionName.equals(currentPage.sectionName)) {
            view2.setVisibility(4);
            if (view != null) {
                view.setVisibility(0);
            }
        } else {
            view2.setVisibility(0);
            if (view != null) {
                view.setVisibility(4);
            }
        }
        Page page3 = pageItem.right;
        View view3 = pageSliderViewHolder.dividerRight;
        View view4 = pageSliderViewHolder.sectionRight;
        // Mirror of the left case: the right page and its left neighbour must both be in the
        // current section and range.
        if (page3 == null || currentPage == null || !page3.sectionName.equals(currentPage.sectionName) || pageSliderController.findSectionRange(pageItem.right) != range || pageItem.right.getLeftPage() == null || TextUtils.isEmpty(pageItem.right.getLeftPage().sectionName) || !pageItem.right.getLeftPage().sectionName.equals(currentPage.sectionName)) {
            view4.setVisibility(4);
            if (view3 != null) {
                view3.setVisibility(0);
            }
        } else {
            view4.setVisibility(0);
            if (view3 != null) {
                view3.setVisibility(4);
            }
        }
        // Each side first gets its own label, which updateSectionLabel may hide.
        pageSliderViewHolder.updateSectionLabel(pageSliderViewHolder.item.left, textView);
        pageSliderViewHolder.updateSectionLabel(pageSliderViewHolder.item.right, textView2);
        Page page4 = pageSliderViewHolder.item.left;
        // When both pages share a section and at least one side label is visible, one label
        // spanning both pages replaces the two; a missing page or two different sections hide the
        // spanning label.
        if (page4 == null || pageSliderViewHolder.item.right == null || !page4.sectionName.equals(pageSliderViewHolder.item.right.sectionName) || (textView.getVisibility() != 0 && textView2.getVisibility() != 0)) {
            textView3.setVisibility(4);
        } else {
            PageSliderViewHolder.setSectionText(pageSliderViewHolder.item.left, textView3);
            textView3.setVisibility(0);
            textView.setVisibility(4);
            textView2.setVisibility(4);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        PageSliderViewHolder newViewHolder = newViewHolder();
        // Both page views of a holder share one listener, attached once at creation rather than at
        // each bind.
        newViewHolder.pageView.setOnClickListener(this.clickListener);
        newViewHolder.rightPageView.setOnClickListener(this.clickListener);
        return newViewHolder;
    }
}
