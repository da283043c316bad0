/*
 * Handles four kinds of results, chosen by kind, with target and extra cast to the types each kind
 * expects. Kind 0 adds an uploaded comment image as an attachment and shows the local file as its
 * preview. Kind 1 removes a deleted comment from its thread when the server reports success, and
 * kind 2 applies vote counts to an article. Any other kind loads an issue into a page-set view
 * with a set of pages selected.
 */
package comments.callbacks;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentView;
import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView;
import com.evsanor.pressreader.android.view.CreatePageSetContextView;

import java.util.ArrayList;
import java.util.Set;

import app.access.NetworkUtils;
import app.feed2.ViewHolder;
import app.reader2.Article;
import article.vote.ArticleVotePresenter;
import comments.Comment;
import comments.CommentAttachment;
import comments.CommentsThread;
import functional.ValueConsumer;
import events.ArticleVoteUpdated;

public final class CommentResultHandler implements ValueConsumer {
    public final Object target;
    public final Object extra;
    public final int kind;

    public CommentResultHandler(final int n, final Object o, final Object o2) {
        this.kind = n;
        this.target = o;
        this.extra = o2;
    }

    @Override
    public final void accept(final Object o) {
        switch (this.kind) {
            case 0: {
                final AddCommentView addCommentView = (AddCommentView)this.target;
                final Uri uri = (Uri)this.extra;
                final JsonObject object = (JsonObject)o;
                // The progress is hidden before the null check, so a failed upload with a null
                // reply still ends the progress but adds nothing.
                addCommentView.uploadProgress.setVisibility(8);
                if (object != null) {
                    CommentAttachment attachment = new CommentAttachment(0);
                    // Keys are handled as in CommentAddedConsumer: capitalized or camel-case keys
                    // are read, and the defaults are kept if neither id key exists.
                    if (object.has("ArtifactId")) {
                        attachment.artifactId = object.get("ArtifactId").getAsLong();
                        attachment.fileId = object.get("FileId").getAsString();
                        object.get("Uri").getAsString();
                    } else if (object.has("artifactId")) {
                        attachment.artifactId = object.get("artifactId").getAsLong();
                        attachment.fileId = object.get("fileId").getAsString();
                        object.get("uri").getAsString();
                    }
                    ArrayList<CommentAttachment> attachments = addCommentView.attachments;
                    attachments.add(attachment);
                    // The list is non-empty after the add, so this always yields 0 (View.VISIBLE).
                    int visibility = attachments.size() <= 0 ? 8 : 0;
                    LinearLayout layout = addCommentView.attachmentList;
                    layout.setVisibility(visibility);
                    ImageView preview = addCommentView.createPreview(attachment, layout);
                    View parent = (View) preview.getParent();
                    addCommentView.attachmentList.addView(parent);
                    // The preview shows the picked local URI directly instead of downloading the
                    // image from the server.
                    preview.setImageURI(uri);
                }
                return;
            }
            case 1: {
                final BaseCommentsThreadView baseCommentsThreadView = (BaseCommentsThreadView)this.target;
                final ViewHolder.Holder holder = (ViewHolder.Holder)this.extra;
                final JsonElement element = (JsonElement)o;
                int none = BaseCommentsThreadView.NONE;
                baseCommentsThreadView.dismissProgress();
                // A null element, or an ok flag of false, leaves the thread, its count and the
                // header unchanged.
                if (element != null && element.getAsJsonObject().get("ok").getAsBoolean()) {
                    CommentsThread thread = baseCommentsThreadView.threadData;
                    Comment comment = holder.comment;
                    // The comment is removed from both the list and the id map so they stay in
                    // step, and the header shows the decremented total.
                    thread.comments.remove(comment);
                    thread.commentsById.remove(comment.id);
                    thread.count--;
                    baseCommentsThreadView.updateHeader();
                    baseCommentsThreadView.onRefreshDone();
                }
                return;
            }
            case 2: {
                final ArticleVotePresenter articleVotePresenter = (ArticleVotePresenter)this.target;
                final Article article = (Article)this.extra;
                final ArticleVoteUpdated voteResult = (ArticleVoteUpdated)o;
                // A vote event whose article id does not equal this article's getTitle() is
                // ignored, so it cannot change these counts.
                if (article.getTitle().equals(voteResult.getArticleId())) {
                    // The votes array is read by position: elements 0, 1 and 2 become setCounts'
                    // first, second and third arguments.
                    article.setCounts(voteResult.getVotes()[0], voteResult.getVotes()[1], voteResult.getVotes()[2]);
                    articleVotePresenter.updateVotes();
                    return;
                }
                return;
            }
            default: {
                final CreatePageSetContextView createPageSetContextView = (CreatePageSetContextView)this.target;
                final Set set = (Set)this.extra;
                final JsonElement element = (JsonElement)o;
                float defaultSize = CreatePageSetContextView.DEFAULT_SIZE;
                String issue = element.getAsJsonObject().get("issue").getAsString();
                // The selected pages are set before the issue is loaded, and the view is enabled
                // only if the network check passes.
                createPageSetContextView.pageSetView.setSelectedPages(set);
                createPageSetContextView.pageSetView.loadIssue(issue);
                createPageSetContextView.pageSetView.setEnabled(NetworkUtils.checkNetworkState());
                return;
            }
        }
    }
}
