/*
 * Pairs two CommentsThreadView instances, the main comments thread and a reply thread. getRoot
 * returns the comments thread view itself, so that one view is both a bound field and the
 * binding's root.
 */
package app.binding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.evsanor.pressreader.android.reading.nativeflow.comments.CommentsThreadView;

public final class CommentsThreadsBinding implements ViewBinding {
	public final CommentsThreadView commentsThread;
	public final CommentsThreadView replyThread;

	public CommentsThreadsBinding(CommentsThreadView commentsThread, CommentsThreadView reply_thread) {
		this.commentsThread = commentsThread;
		this.replyThread = reply_thread;
	}

	@Override
	public View getRoot() {
		return this.commentsThread;
	}
}
