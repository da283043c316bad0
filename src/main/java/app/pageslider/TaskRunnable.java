/*
 * Runs one of two deferred UI actions chosen by taskType: moving the newspaper view to the page
 * given as argument, or applying an article header.
 */
package app.pageslider;

import app.ui2.ArticleHeaderBinder;

import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.pageslider.PageSliderView;


/**
 * For taskType 0 the payload must be a PageSliderView and argument is the target page. Any other
 * type expects an ArticleHeaderBinder. A mismatched payload throws ClassCastException in run.
 */
public final class TaskRunnable implements Runnable {

    public final Object payload;
    public final int argument;
    public final int taskType;

    public TaskRunnable(int argument, int taskType, Object payload) {
        this.taskType = taskType;
        this.payload = payload;
        this.argument = argument;
    }


    @Override
    public void run() {
        switch (taskType) {
            case 0:
                PageSliderView pageSliderView = (PageSliderView) payload;
                NewspaperView.NewspaperViewListener listener = pageSliderView.newspaperListener;
                // Without a newspaper listener the page jump is dropped.
                if (listener != null) {
                    String pendingId = NewspaperView.pendingArticleId;
                    listener.newspaperView.goToPage(argument);
                }
                break;
            default:
                // Whatever the argument, the header is applied with true.
                ArticleHeaderBinder headerBinder = (ArticleHeaderBinder) payload;
                int dx = argument;
                if (Math.abs(dx) >= 0) {
                    headerBinder.applyHeader(true);
                } else {
                    headerBinder.applyHeader(true);
                }
                break;
        }
    }
}
