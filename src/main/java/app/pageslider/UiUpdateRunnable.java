/*
 * Runs one of three UI updates chosen by kind, casting first and second to the types that kind
 * expects: refreshing slider pages whose content arrived, showing a preview drawable, or adding a
 * bookmark through the text view dialog's viewer. A kind paired with objects of other types throws
 * ClassCastException in run.
 */
package app.pageslider;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.reader2.Page;
import app.textview.TextViewDialog;

import com.evsanor.pressreader.android.pageslider.PageSliderPageView;
import com.evsanor.pressreader.android.pageslider.PageSliderView;
import com.evsanor.pressreader.android.pageslider.PageSliderController;
import com.evsanor.pressreader.android.reading.nativeflow.views.AnimatedPagePreview;

import java.util.List;
import java.util.Map;

public final class UiUpdateRunnable implements Runnable {

    public final Object first;
    public final Object second;
    public final int kind;

    public UiUpdateRunnable(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                PageSliderController controller = (PageSliderController) first;
                List<Page> pages = (List<Page>) second;

                int state = PageSliderView.DEFAULT_INDEX;
                PageSliderView pageSliderView = controller.sliderView;
                // Nothing happens until the slider has its adapters.
                if (pageSliderView.hasAdapters()) {
                    RecyclerView pageView = pageSliderView.pageView;
                    PageSliderAdapter adapter = (PageSliderAdapter) pageView.getAdapter();
                    for (Page page : pages) {
                        // Pages not found in the adapter give -1 and are skipped.
                        int index = adapter.indexOfPage(page);
                        if (index != -1) {
                            // Only attached rows have a holder; off-screen rows give null and are
                            // updated by the rebind below.
                            PageSliderViewHolder holder = (PageSliderViewHolder) pageView.findViewHolderForAdapterPosition(index);
                            if (holder != null) {
                                // A spread holds up to two pages, so each side is checked and only
                                // a side still loading is refreshed.
                                if (page.equals(holder.item.left)) {
                                    PageSliderPageView pageView2 = holder.pageView;
                                    if (pageView2.isLoading) {
                                        pageView2.refresh(true);
                                    }
                                }
                                if (page.equals(holder.item.right)) {
                                    PageSliderPageView pageView2 = holder.rightPageView;
                                    if (pageView2.isLoading) {
                                        pageView2.refresh(true);
                                    }
                                }
                            }
                        }
                    }
                    // The full rebind runs even when no holder matched, so rows that were off
                    // screen also pick up the new pages.
                    adapter.notifyDataSetChanged();
                }
                break;
            case 1:
                Drawable drawable = (Drawable) second;

                AnimatedPagePreview pagePreview = (AnimatedPagePreview) first;
                pagePreview.leftPreview.setImageDrawable(drawable);
                pagePreview.rightPreview.setImageDrawable(drawable);
                // The fade-in runs only from GONE; an already visible preview just swaps its
                // image.
                if (pagePreview.getVisibility() == View.GONE) {
                    pagePreview.animateVisibility(View.VISIBLE, 500, 0f, 1f);
                }
                break;
            default:
                TextViewDialog.JsBridge jsBridge = (TextViewDialog.JsBridge) first;
                Map<String, String> extras = (Map<String, String>) second;
                // The bookmark id is passed only when action is "added"; any other action passes
                // null with the same article id.
                String action = "added".equals(extras.get("action"))
                        ? extras.get("bookmarkId")
                        : null;
                jsBridge.dialog.viewer.addBookmark(extras.get("artid"), action);
                break;
        }
    }
}
