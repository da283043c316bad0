/*
 * Full-screen comment thread: a vertical list of comments, a toolbar with back and post buttons,
 * and an embedded AddCommentView, switched by the inherited view flipper. State changes arrive as
 * Messages in handleThreadMessage, after the base class has had the first chance to consume them.
 * These include the composer's text messages, which enable or disable the post button. prepareLoad
 * shares the handler with the composer, and onPostFinished installs the presenter as adapter and
 * scrolls to the comment named by articleKey. CommentsThreadListener hears about dismissal, empty
 * threads and loaded threads, and detaching clears the listener and callback and disposes
 * subscriptions.
 */
package com.evsanor.pressreader.android.reading.nativeflow.comments;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.actions2.ClickDispatcher2;

import app.reader2.Article;

import app.callbacks.CallbackDispatcher;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.hc.R;
import com.evsanor.pressreader.android.view.RecyclerViewEx;

import comments.Comment;

import app.di4.AppContainer;

import app.feed2.ViewHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;

import app.accounts.ui.ActionClickListener;

import io.reactivex.internal.observers.ConsumerSingleObserver;

import app.cleanup.DownloadPolicy;

import io.reactivex.Single;
import app.remote.SocialVoteRequests;

import app.auth.ResultConsumer;

public class CommentsThreadView extends BaseCommentsThreadView {
    public static final int DEFAULT_VALUE = 0;

    public final RecyclerViewEx commentsList;
    public final View backButton;
    /**
     * From any child past the first, back returns to the comment list. Once the list is showing,
     * it hides the keyboard. On the list itself, back asks the listener to dismiss.
     */
    public final Runnable backAction = new Runnable() {
        @Override
        public void run() {
            if (viewFlipper.getDisplayedChild() > 0) {
                showComments();
                // The keyboard is hidden only once child 0, the list, is actually displayed.
                if (viewFlipper.getDisplayedChild() == 0) {
                    InputMethodManager imm = (InputMethodManager) AppContainer.instance().appContext
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(commentsList.getWindowToken(), 0);

                }
            } else {
                listener.dismiss();
            }
        }
    };
    public CommentsThreadListener listener;

    public CommentsThreadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        findViewById(R.id.content);
        commentsList = findViewById(R.id.scroll_container);

        final LinearLayoutManager commentsLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        commentsList.setLayoutManager(commentsLayoutManager);

        titleView = findViewById(R.id.toolbar_title);
        addCommentView = (AddCommentView) findViewById(R.id.add_comment_view);
        postButton = (TextView) findViewById(R.id.add_comment);
        postButton.setOnClickListener(new ClickDispatcher2(13, this));

        backButton = findViewById(R.id.dialog_back);
        backButton.setOnClickListener(new ActionClickListener(7, this));

        // The header is set here and again after every refresh and every finished post.
        updateHeader();
    }

    @Override
    public int getContentView() {
        return R.layout.article_comments_layout;
    }

    @Override
    public final boolean handleThreadMessage(Message msg) {
        // The base class gets the first say, and a true from it ends handling here.
        if (super.handleThreadMessage(msg)) {
            return true;
        }

        switch (msg.what) {
            case 100000:
                // reload the thread
                final int fontSize = msg.arg1;
                resetView();
                // msg.arg1 is passed as the first argument to submitVote, along with the current
                // service and this thread's article id. The result goes to ResultConsumer and
                // errors go to CallbackDispatcher.
                final Single iSingle = SocialVoteRequests.submitVote(fontSize,
                        AppContainer.instance().getPressReaderCore().getCurrentService(), threadData.articleId)
                        .observeOn(AndroidSchedulers.mainThread());
                iSingle.subscribe(new ConsumerSingleObserver<>(new ResultConsumer(3, this), new CallbackDispatcher(4, this)));
                break;
            case 100003:
                // Reply: the composer is reset with the comment in msg.obj as parent and then
                // shown.
                final Comment replyTo = (Comment) msg.obj;
                addCommentView.reset(replyTo);
                showAddComment();
                break;
            case 100004:
                // Edit: the composer is filled from the comment in msg.obj and then shown.
                addCommentView.populate((Comment) msg.obj);
                showAddComment();
                break;
            case 200001:
                // The back button is restored here because onPostFinished hides it for an empty
                // thread. The thread's count is copied into the article before the listener is
                // told.
                backButton.setVisibility(VISIBLE);
                showComments();
                commentsList.getAdapter().notifyDataSetChanged();
                final Article current = article;
                current.commentCount = threadData.count;
                listener.onThreadLoaded(current);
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

        // Messages handled here still return false.
        return false;
    }

    @Override
    public final void onCommentAction(ViewHolder.Action action) {

        // Refreshes only the row named by the action. Nothing happens when there is no adapter or
        // the position is out of range, for example position 5 with 3 items.
        final RecyclerView.Adapter adapter = commentsList.getAdapter();
        final int position = action.position;
        if (adapter != null
                && position >= 0
                && adapter.getItemCount() > position) {
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public final void prepareLoad() {
        // Gives the composer the same handler, so its 200002 and 200003 messages reach this view.
        addCommentView.handler = handler;
    }

    @Override
    public final void onRefreshDone() {
        commentsList.getAdapter().notifyDataSetChanged();
        listener.onThreadLoaded(article);
        updateHeader();
    }

    @Override
    public final void onPostFinished() {
        addCommentView.setCommentsThread(threadData);
        // Empty thread: if DownloadPolicy disallows this service, the listener gets onEmpty;
        // otherwise the composer opens for a top-level comment. The back button is hidden in both
        // cases.
        if (threadData.comments.size() == 0) {
            if (!DownloadPolicy.isDownloadAllowed(service)) {
                listener.onEmpty();
            } else {
                addCommentView.reset(null);
                showAddComment();
            }
            backButton.setVisibility(GONE);
        }
        updateHeader();
        final RecyclerViewEx view = commentsList;
        view.setVisibility(VISIBLE);
        view.setAdapter(presenter);

        // scroll to the requested comment, the first row comes before the comments
        int position = 0;
        if (articleKey != null) {
            for (int i = 0; i < threadData.comments.size(); i++) {
                if (articleKey.equals(threadData.comments.get(i).id)) {
                    // Row 0 comes before the comments, so the comment at index 2 is row 3. An id
                    // that is not found leaves the position at 0.
                    position = i + 1;
                    break;
                }
            }
        } else {
            position = 0;
        }

        view.scrollToPosition(position);
    }

    public void setListener(CommentsThreadListener listener) {
        this.listener = listener;
    }

    @Override
    public void setService(Service service) {
        super.setService(service);
        // The presenter is given the same service as the view.
        presenter.service = service;
    }

    @Override
    public final void onDetachedFromWindow() {
        // Cleared before disposing, so late callbacks reach neither the listener nor the
        // presenter.
        listener = null;
        if (presenter != null) {
            presenter.callback = null;
        }
        disposables.dispose();
        super.onDetachedFromWindow();
    }

    public interface CommentsThreadListener {

        void dismiss();

        void onEmpty();

        void onThreadLoaded(Article article);
    }
}
