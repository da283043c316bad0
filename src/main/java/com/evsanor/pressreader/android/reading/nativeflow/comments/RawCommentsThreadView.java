/*
 * Inline comment thread shown inside an article: a title with the count, a LinearLayout of comment
 * rows built off the main thread, an avatar for the service's user and a write button. It has no
 * composer of its own. Replies, edits and closing the editor go through host, which the code casts
 * to CommentsThreadCallbacks. loadComments rebuilds all rows from threadData, and onCommentAction
 * rebinds a single row in place. release drops the presenter callback, disposes both subscription
 * sets and clears the avatar image.
 */
package com.evsanor.pressreader.android.reading.nativeflow.comments;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.account3.ClickDispatcher;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.analytics.customprofiles.ProfileHandler;
import com.evsanor.pressreader.android.hc.R;
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;
import com.evsanor.pressreader.android.reading.nativeflow.CommentsThreadCallbacks;
import com.evsanor.pressreader.android.view.AvatarView;

import comments.Comment;

import io.reactivex.disposables.CompositeDisposable;
import app.feed2.ViewHolder;

import io.reactivex.internal.functions.Functions;

import app.glide.GlideAppModule;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.internal.operators.observable.ObservableFromCallable;

import io.reactivex.internal.observers.LambdaObserver;

import io.reactivex.Observable;

import requests.CommentViewsConsumer;
import io.reactivex.schedulers.Schedulers;


public class RawCommentsThreadView extends BaseCommentsThreadView {

    public final RawCommentsThreadListener host;
    public final AvatarView avatar;
    /**
     * Holds the row-building subscriptions; release disposes it together with the inherited
     * disposables.
     */
    public final CompositeDisposable disposables4 = new CompositeDisposable();
    /**
     * From a child past the first, back returns to the list. On the list itself, it closes the
     * article's comment editor instead of dismissing.
     */
    public final Runnable backAction = new Runnable() {
        @Override
        public void run() {
            if (viewFlipper.getDisplayedChild() > 0) {
                showComments();
            } else {
                ArticleDetailsView articleView = ((CommentsThreadCallbacks) host).articleView;
                articleView.hideCommentEditor();
            }
        }
    };
    public final TextView titleView2;
    public final Service service2;
    public final LinearLayout commentsList;

    public RawCommentsThreadView(Context context, AttributeSet attrs,
                                 RawCommentsThreadListener host, Service service) {
        super(context, attrs);
        titleView2 = findViewById(R.id.raw_comments_title);

        commentsList = findViewById(R.id.comments_list);

        this.host = host;
        avatar = findViewById(R.id.avatar);
        service2 = service;
        // Without a service the avatar is left unset. The nickname is preferred over the full name
        // whenever it is non-empty.
        if (service != null) {
            avatar.setUser(TextUtils.isEmpty(service.nickname) ?
                    service.fullName : service.nickname, service.externalId);
        }

        final View write = findViewById(R.id.write_comment);
        write.setOnClickListener(new ClickDispatcher(10, this));
    }

    public final void release() {
        if (presenter != null) {
            presenter.callback = null;
        }
        disposables.dispose();
        disposables4.dispose();
        GlideAppModule.clearView(getContext(), avatar);
    }

    @Override
    public int getContentView() {
        return R.layout.article_comments_layout_raw;
    }

    @Override
    public final boolean handleThreadMessage(Message msg) {
        if (super.handleThreadMessage(msg)) {
            return true;
        }

        switch (msg.what) {
            case 100003:
                ((CommentsThreadCallbacks) host).showAddComment((Comment) msg.obj, 100003);
                break;
            case 100004:
                ((CommentsThreadCallbacks) host).showAddComment((Comment) msg.obj, 100004);
                break;
            case 200001:
                // The rows are rebuilt before the count is copied into article. loadComments reads
                // threadData.count, so the title does not depend on that order.
                onPostFinished();
                article.commentCount = threadData.count;
                ((CommentsThreadCallbacks) host).articleView.hideCommentEditor();
                break;
            case 200002:
                postButton.setEnabled(true);
                break;
            case 200003:
                postButton.setEnabled(false);
                break;
            default:
                break;
        }

        return false;
    }

    @Override
    public final void onCommentAction(ViewHolder.Action action) {

        // positions in the action include the header row
        final int position = action.position - 1;

        // A new row is created and bound on each action instead of reusing the old view. For
        // example, action position 3 binds comment index 2 and replaces child 2.
        ViewHolder.ItemViewHolder viewHolder = (ViewHolder.ItemViewHolder)
                presenter.onCreateViewHolder(commentsList, 0);
        Comment data = position < threadData.comments.size() ? threadData.comments.get(position) : null;
        if (data != null) {
            viewHolder.bind(position, data, handler, service2);
        }
        // Removing and then inserting at the same index keeps the other rows in their order.
        commentsList.removeViewAt(position);
        commentsList.addView(viewHolder.itemView, position);
    }

    @Override
    public final void prepareLoad() {

    }

    @Override
    public final void onRefreshDone() {
        // After a refresh, the rows are rebuilt and the host's comment editor is closed.
        loadComments();
        ((CommentsThreadCallbacks) host).articleView.hideCommentEditor();
    }

    @Override
    public final void onPostFinished() {
        // The comments section is made visible before it is filled.
        final LinearLayout view = findViewById(R.id.comments_view);
        view.setVisibility(VISIBLE);
        loadComments();
    }

    public final void loadComments() {
        final int size = threadData.count;
        // The title shows threadData.count and is hidden at 0. For example, 3 comments shows the
        // article_comments string formatted with 3.
        titleView2.setVisibility(size > 0 ? VISIBLE : GONE);
        titleView2.setText(getResources().getString(R.string.article_comments, size));
        // Old rows are removed right away, before the new ones are ready.
        commentsList.removeAllViews();

        // CommentRowsCallable builds the rows on the computation scheduler. CommentViewsConsumer
        // receives them on the main thread, and errors go to ProfileHandler.
        final Observable observable = new ObservableFromCallable<>(new CommentRowsCallable(this))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread());
        final LambdaObserver observer = new LambdaObserver<>(new CommentViewsConsumer(3, this),
                new ProfileHandler(3),
                Functions.EMPTY_ACTION, Functions.emptyConsumer());
        observable.subscribe(observer);
        disposables4.add(observer);
    }

    /**
     * The thread's host (CommentsThreadCallbacks): opens the comment editor for a new comment,
     * a reply or an edit. Callers also rely on the host being a CommentsThreadCallbacks.
     */
    public interface RawCommentsThreadListener {
        void showAddComment(Comment replyTo, int replyAction);
    }
}
