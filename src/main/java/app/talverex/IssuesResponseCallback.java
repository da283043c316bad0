/*
 * Issue lookup callback for the article details view. On success the view's order controller opens
 * the issue in the view's context; on failure it starts buying the issue from the host activity.
 */
package app.talverex;

import com.evsanor.pressreader.android.core.GetIssuesResponse;
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

import app.access.OrderHelper;

public final class IssuesResponseCallback implements OrderHelper.ResponseListener {
    public final ArticleDetailsView view;

    public IssuesResponseCallback(ArticleDetailsView view) {
        this.view = view;
    }

    @Override
    public final void onSuccess(GetIssuesResponse response) {
        ArticleDetailsView view = this.view;
        ArticleDetailsView.getOrderController(view).openIssue(view.getContext(), response);
    }

    @Override
    public final void onFailure(GetIssuesResponse response) {
        ArticleDetailsView view = this.view;
        // The failure case passes the same response on to the purchase flow.
        ArticleDetailsView.getOrderController(view).purchaseIssue(ArticleDetailsView.getHostActivity(view), response, false);
    }
}
