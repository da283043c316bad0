/*
 * Forwards a click on a related-story item to the listener's onStoryClick, passing the story this
 * instance was built for. RelatedStoriesView attaches one to each item through bindClickListener,
 * and the base class decides when onDebouncedClick runs.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views;

import android.view.View;

import app.reader2.Article;

import app.ui.DebouncedClickListener;

public final class RelatedStoryClickListener extends DebouncedClickListener {
    public final RelatedStoriesView.RelatedStoryListener listener;
    public final Article story;

    public RelatedStoryClickListener(final RelatedStoriesView.RelatedStoryListener listener, final Article story) {
        this.listener = listener;
        this.story = story;
    }

    @Override
    public final void onDebouncedClick(View v) {
        listener.onStoryClick(story);
    }
}
