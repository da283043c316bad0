/*
 * Animates article rows as they are added to a search results RecyclerView. Registered as an
 * adapter data observer, the outer class reacts to each inserted range by adding a one-shot
 * pre-draw listener to the RecyclerView's view tree. On the next pre-draw, after layout has placed
 * the new children, that listener removes itself. It then gathers the views for the inserted range
 * and plays a staggered animator over them. Position and count travel from the insert callback
 * into the listener's fields, so each insert gets its own listener.
 */
package app.publications4;

import android.animation.AnimatorSet;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

import app.animation.PivotStaggeredAnimator;

import device.DeviceUtils;
import com.evsanor.pressreader.android.publications.view.SearchResultsArticlesView;

public final class ArticlesPreDrawScheduler extends RecyclerView.AdapterDataObserver {
    public final RecyclerView recyclerView;
    public final SearchResultsArticlesView articlesView;

    public ArticlesPreDrawScheduler(RecyclerView recyclerView, SearchResultsArticlesView view) {
        super();
        this.recyclerView = recyclerView;
        this.articlesView = view;
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        RecyclerView recyclerView = this.recyclerView;
        ViewTreeObserver treeObserver = recyclerView.getViewTreeObserver();
        // With no observer nothing is registered and the inserted rows appear without animation.
        if (treeObserver != null) {
            treeObserver.addOnPreDrawListener(new PreDrawAnimationListener(positionStart, itemCount, recyclerView, this.articlesView));
        }
    }

    public static final class PreDrawAnimationListener implements ViewTreeObserver.OnPreDrawListener {
        public final SearchResultsArticlesView articlesView;
        public final RecyclerView recyclerView;
        public final int positionStart;
        public final int itemCount;

        public PreDrawAnimationListener(int positionStart, int itemCount, RecyclerView recyclerView, SearchResultsArticlesView view) {
            this.recyclerView = recyclerView;
            this.articlesView = view;
            this.positionStart = positionStart;
            this.itemCount = itemCount;
        }

        @Override
        public boolean onPreDraw() {
            RecyclerView recyclerView2 = this.recyclerView;
            // Removing itself first makes the listener run for one frame only; it is removed even
            // when the checks below skip the animation.
            recyclerView2.getViewTreeObserver().removeOnPreDrawListener(this);
            // A hidden RecyclerView, or one with no laid-out children, gets no animation.
            if (recyclerView2.getVisibility() == View.VISIBLE) {

                if (recyclerView2.getChildCount() != 0) {
                    AnimatorSet animatorSet = new AnimatorSet();

                    // The views are looked up by adapter range, from positionStart for itemCount
                    // items, not by child index.
                    View[][] viewPairs = DeviceUtils.getItemViews(
                            this.recyclerView, this.positionStart, this.itemCount);

                    animatorSet.play(new PivotStaggeredAnimator(0.0f,0.0f).createAnimator(viewPairs));
                    animatorSet.start();
                }
            }

            // Returning false cancels this drawing pass, so the frame before the animation starts
            // is not drawn.
            return false;
        }
    }
}
