/*
 * Opens the add-comment editor over an article details view when the comments thread asks for one.
 * It builds an AddCommentViewFlow and stores its flipper, editor, post button and title back into
 * the thread view, which drives them from then on. It then pre-fills the editor, slides it in and
 * refreshes the details view's popup host.
 */
package com.evsanor.pressreader.android.reading.nativeflow;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.TextView;
import android.widget.ViewFlipper;

import app.authorization.ActionClickListener;
import app.authorization.ViewClickListener;

import com.evsanor.pressreader.android.hc.R;
import com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentView;
import com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentViewFlow;
import com.evsanor.pressreader.android.reading.nativeflow.comments.RawCommentsThreadView;

import display.DisplayUtils;

import comments.Comment;

public final class CommentsThreadCallbacks implements RawCommentsThreadView.RawCommentsThreadListener {

    public final ArticleDetailsView articleView;

    public CommentsThreadCallbacks(ArticleDetailsView articleView) {
        this.articleView = articleView;
    }

    @Override
    public void showAddComment(Comment replyTo, int replyAction) {
        ArticleDetailsView details = articleView;
        ArticleDetailsView.PopupHost popup = details.popupActions;
        RawCommentsThreadView threadView = details.commentsView;
        // A new flow view is built on every call, and the thread view's fields are overwritten to
        // point at the newest editor.
        View flowView = new AddCommentViewFlow(threadView.getContext(), threadView);
        threadView.viewFlipper = (ViewFlipper) flowView.findViewById(R.id.comments__view_switcher);
        AddCommentView addCommentView = (AddCommentView) flowView.findViewById(R.id.add_comment_view);
        threadView.addCommentView = addCommentView;
        // The editor shares the thread view's handler and thread data, so it works on the same
        // thread.
        addCommentView.handler = threadView.handler;
        addCommentView.setCommentsThread(threadView.threadData);
        // Back and post clicks are routed to the thread view through listeners tagged with action
        // codes 8 and 9.
        flowView.findViewById(R.id.dialog_back).setOnClickListener(new ActionClickListener(8, threadView));
        threadView.postButton = (TextView) flowView.findViewById(R.id.add_comment);
        threadView.postButton.setText(threadView.getResources().getString(R.string.comment_post).toUpperCase());
        // The post button starts disabled, and its label is the uppercased comment_post string.
        threadView.postButton.setEnabled(false);
        threadView.titleView = (TextView) flowView.findViewById(R.id.toolbar_title);
        threadView.titleView.setText(threadView.getResources().getString(R.string.new_comment));
        threadView.postButton.setOnClickListener(new ViewClickListener(9, threadView));
        // Pre-fill the editor depending on the requested action code
        if (replyTo != null) {
            // Code 100003 pre-fills a reply and 100004 loads the comment for editing. Any other
            // code, or a null comment, leaves the editor empty.
            if (replyAction == 100003) {
                threadView.addCommentView.reset(replyTo);
            } else if (replyAction == 100004) {
                threadView.addCommentView.populate(replyTo);
            }
        }
        // Slide the editor in from the bottom of the screen
        float translation = DisplayUtils.getScreenSize(threadView.getContext()).y;
        // Starting one screen height down puts the editor entirely below the visible area before
        // it is attached, so no frame shows it in its final place; the animation then brings it to
        // 0 over 350 ms, speeding up as it moves.
        flowView.setTranslationY(translation);
        details.showCommentEditor(flowView);
        ObjectAnimator animator = ObjectAnimator.ofFloat(flowView, "translationY", translation, 0.0F);
        animator.setDuration(350L).setInterpolator(new AccelerateInterpolator());
        animator.start();
        // The popup host is refreshed only after the editor has been shown and its animation
        // started.
        popup.refresh();
    }
}
