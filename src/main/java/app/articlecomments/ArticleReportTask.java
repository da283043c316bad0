/*
 * Queues a report on a comment post as an offline vote action, run as a Callable. It builds a
 * request whose data holds the article id, the post id and the report type, looks for a pending
 * action already stored for that request, and updates that action by its actionId or inserts a new
 * one when the lookup returns null.
 */
package app.articlecomments;

import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.Service;

import java.util.concurrent.Callable;

import votes.VoteRecord;
import votes.VoteRequest;

import offline.OfflineActions;

public final class ArticleReportTask implements Callable {
    public final String articleId;
    public final String voteId;
    public final int reportType;
    public final Service service;

    public ArticleReportTask(int i, Service service2, String str, String str2) {
        this.articleId = str;
        this.voteId = str2;
        this.reportType = i;
        this.service = service2;
    }

    @Override
    public final Object call() {
        VoteRequest voteRequest = new VoteRequest();
        // The vote id becomes the request's objectId and also the post_id in the payload, so the
        // lookup and the body share one identifier.
        String str = (voteRequest.objectId = this.voteId);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("article_id", this.articleId);
        jsonObject.addProperty("post_id", str);
        jsonObject.addProperty("report", Integer.valueOf(this.reportType));
        voteRequest.data = jsonObject;
        Service service2 = this.service;
        VoteRecord find = (VoteRequest) OfflineActions.find(service2, voteRequest);
        if (find == null) {
            return OfflineActions.insert(service2, voteRequest);
        }
        return OfflineActions.update(service2, voteRequest, find.actionId);
    }
}
