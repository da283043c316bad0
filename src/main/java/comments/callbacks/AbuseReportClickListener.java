/*
 * Sends an abuse report for one comment when the user picks a reason in a dialog. The click first
 * dismisses the dialog and then builds a Completable. If the network check passes, that is a JSON
 * POST to articlecomments/AbuseReport; otherwise it is an ArticleReportTask run as a callable.
 * Results arrive on the Android main thread: errors go to a CallbackAdapter bound to the thread
 * view, completion does nothing, and the subscription is added to the view's disposables.
 */
package comments.callbacks;

import android.content.DialogInterface;
import android.util.SparseArray;

import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.ApiRequest;
import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView;

import app.access.NetworkUtils;
import app.actions2.CallbackAdapter;
import app.articlecomments.ArticleReportTask;
import app.articlecomments.CommentLoader;
import app.remote.ReportReasons;
import io.reactivex.Completable;
import comments.Comment;
import io.reactivex.internal.operators.completable.CompletableFromSingle;
import io.reactivex.internal.observers.CallbackCompletableObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.operators.single.SingleFromCallable;
import io.reactivex.Single;

public final class AbuseReportClickListener implements DialogInterface.OnClickListener {
    public final BaseCommentsThreadView view;
    public final Comment comment;

    public AbuseReportClickListener(BaseCommentsThreadView view, Comment comment) {
        this.view = view;
        this.comment = comment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int none = BaseCommentsThreadView.NONE;
        BaseCommentsThreadView baseCommentsThreadView = this.view;
        dialogInterface.dismiss();
        String commentId = this.comment.id;
        CommentLoader commentLoader = baseCommentsThreadView.repository;
        Service service = baseCommentsThreadView.service;
        String articleId = baseCommentsThreadView.threadData.articleId;
        Completable report;
        if (NetworkUtils.checkNetworkState()) {
            SparseArray<String> reasons = ReportReasons.reasons;
            ApiRequest request = new ApiRequest(service, "articlecomments/AbuseReport");
            JsonObject object = new JsonObject();
            object.addProperty("commentId", commentId);
            object.addProperty("articleId", articleId);
            // The clicked item index i is the key into ReportReasons.reasons; a SparseArray
            // returns null for an absent key, and Gson's addProperty then stores a JSON null for
            // action.
            object.addProperty("action", ReportReasons.reasons.get(i));
            request.body = object.toString();
            Single single = request.toSingle();
            report = new CompletableFromSingle<>(single);
        } else {
            ArticleReportTask task = new ArticleReportTask(i, service, articleId, commentId);
            SingleFromCallable single = new SingleFromCallable<>(task);
            report = new CompletableFromSingle<>(single);
        }
        // Switching to the main thread lets the error callback work with the thread view's
        // widgets.
        Completable observed = report.observeOn(AndroidSchedulers.mainThread());
        EmptyRunnable onComplete = new EmptyRunnable();
        CallbackAdapter onError = new CallbackAdapter(2, baseCommentsThreadView);
        CallbackCompletableObserver subscription = new CallbackCompletableObserver(onError, onComplete);
        observed.subscribe(subscription);
        // Registering the observer with the view's disposables lets the view dispose a pending
        // report together with its other subscriptions.
        baseCommentsThreadView.disposables.add(subscription);
    }
}
