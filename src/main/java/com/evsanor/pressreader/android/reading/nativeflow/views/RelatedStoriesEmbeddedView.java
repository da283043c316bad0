/*
 * A related-stories row that detects item taps itself instead of giving each item a click
 * listener. bindStories keeps the story list and listener, and bindClickListener is left empty.
 * onInterceptTouchEvent treats a down followed by an up within 500 ms as a tap and hit-tests it
 * against the children of storiesList. It always returns false, so the children and the
 * surrounding scroll view still get every event. Move events ask the parent to stop intercepting.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import app.reader2.Article;

import com.evsanor.pressreader.android.hc.R;

import app.ui2.ViewBounds;

import java.util.ArrayList;
import java.util.List;

public class RelatedStoriesEmbeddedView extends RelatedStoriesView {

    /**
     * Index i in this list matches child i of storiesList, because the parent class adds one item
     * per story in list order.
     */
    public List<Article> stories;
    public RelatedStoryListener listener;
    public long lastDownTime;

    public RelatedStoriesEmbeddedView(Context context) {
        super(context);
    }

    public RelatedStoriesEmbeddedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RelatedStoriesEmbeddedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public final void bindStories(final ArrayList<Article> stories, final int parentWidth, RelatedStoryListener listener) {
        this.stories = stories;
        this.listener = listener;
        super.bindStories(stories, parentWidth, listener);
    }

    /**
     * Empty on purpose: item taps are handled in onInterceptTouchEvent, so items get no click
     * listeners of their own.
     */
    @Override
    public final void bindClickListener(RelatedStoryListener listener, Article story, View itemView) {
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastDownTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                // Only an up within 500 ms of the last down counts as a tap; longer presses and
                // drags fall through.
                if (System.currentTimeMillis() - lastDownTime <= 500L) {
                    Rect listRect = ViewBounds.getRelativeRect(storiesList, this);
                    // Moves the tap into storiesList coordinates by adding the horizontal scroll
                    // offset of the enclosing HorizontalScrollView and removing the list's offset
                    // from this view. For example, scrollX 300, list left 16 and touch x 50 give x
                    // = 334.
                    int x0 = ((HorizontalScrollView) storiesList.getParent()).getScrollX() - listRect.left;
                    int y0 = -listRect.top;
                    Point tap = new Point((int) (event.getX() + x0), (int) (event.getY() + y0));
                    // Hit-test the tap against the story items
                    for (int i = 0; i < storiesList.getChildCount(); i++) {
                        final ViewGroup child = (ViewGroup) storiesList.getChildAt(i);
                        // Only the x position selects the item. The first child whose left-right
                        // range holds the tap wins, and the loop stops after it.
                        if (tap.x >= child.getLeft() && tap.x <= child.getRight()) {
                            int childTapX = tap.x - child.getLeft();
                            int childTapY = tap.y - child.getTop();
                            // a tap on the story's context menu does not open the story
                            View contextMenuView = child.findViewById(R.id.related_contextMenu);
                            if (contextMenuView != null &&
                                    ViewBounds.getRelativeRect(contextMenuView, child).contains(childTapX, childTapY))
                                        break;
                            listener.onStoryClick(stories.get(i));
                            break;
                        }

                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the finger moves, the parent is asked not to take over the gesture, so
                // horizontal scrolling of the row keeps working.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
        }


        return false;
    }
}
