/*
 * Observer for article change events that copies the event's status into the view's profile
 * summary and redraws the summary.
 */
package app.talverex;

import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

import app.reader.toolbar.ArticleChangedEvent;
import profile.ProfileSummary;

public final class ArticleStateObserver implements androidx.lifecycle.b0_2 {
    public final ArticleDetailsView view;

    public ArticleStateObserver(ArticleDetailsView view) {
        this.view = view;
    }

    @Override
    public final void c(Object o) {
        ArticleChangedEvent event = (ArticleChangedEvent) o;
        ArticleDetailsView view = this.view;
        ProfileSummary summary = view.profileSummary;
        // Events with another id, or arriving while no summary is present, are ignored.
        if (summary != null && event.id.equals(summary.id)) {
            view.profileSummary.status = event.data.status;
            view.updateSummaryView();
        }
    }
}
