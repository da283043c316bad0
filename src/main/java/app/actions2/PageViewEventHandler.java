/*
 * Handles a Boolean signal for a NewspaperView. Every kind takes the same branch. On true, with an
 * item and a render view present, it resets the render view's display box and schedules a redraw.
 */
package app.actions2;

import android.view.View;

import app.library.MyLibraryItem;
import app.reader.toolbar.ToolbarItemView;
import app.reader2.Article;
import article.vote.TextSizes;
import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.core.RouterFragment;
import com.evsanor.pressreader.android.core.catalog.CatalogIssue;
import com.evsanor.pressreader.android.newspaperview.BaseRenderView;
import display.DisplayUtils;
import functional.ValueConsumer;
import logging.Logger;

public final class PageViewEventHandler implements ValueConsumer {
    private final int kind;
    private final NewspaperView view;

    public PageViewEventHandler(NewspaperView view, int kind) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final void accept(Object obj) {
        NewspaperView newspaperView = this.view;
        switch (this.kind) {
            default:
                Boolean bool = (Boolean) obj;
                String str2 = NewspaperView.pendingArticleId;
                newspaperView.getClass();
                // False, or no item loaded, leaves the view untouched.
                if (bool.booleanValue() && newspaperView.item != null) {
                    BaseRenderView baseRenderView = newspaperView.renderView;
                    if (baseRenderView == null) {
                        // A missing render view ends the call without resetting anything.
                        return;
                    }
                    baseRenderView.getDisplayBox().reset();
                    // postInvalidate only queues the redraw on the UI thread, so this works even
                    // when the signal arrives on another thread.
                    newspaperView.renderView.postInvalidate();
                }
        }
    }
}
