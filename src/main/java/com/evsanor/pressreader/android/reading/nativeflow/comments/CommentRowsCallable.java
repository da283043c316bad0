package com.evsanor.pressreader.android.reading.nativeflow.comments;

import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.feed2.ViewHolder;

/**
 * Builds one row view per comment of the raw thread (RawCommentsThreadView.loadComments), in
 * thread order; the rows go to the view's list afterwards.
 */
public final class CommentRowsCallable implements Callable<List<View>> {
    public final RawCommentsThreadView view;

    public CommentRowsCallable(RawCommentsThreadView view) {
        this.view = view;
    }

    @Override
    public List<View> call() {
        final List<View> rows = new ArrayList<>();
        for (int i = 0; i < view.threadData.comments.size(); i++) {
            ViewHolder.ItemViewHolder holder = view.presenter.onCreateViewHolder(view.commentsList, 0);
            holder.bind(i, view.threadData.comments.get(i), view.handler, view.service2);
            rows.add(holder.itemView);
        }
        return rows;
    }
}
