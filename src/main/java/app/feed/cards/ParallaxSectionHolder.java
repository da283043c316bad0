package app.feed.cards;

import android.view.View;

import app.pdf.ArticleImageLoader;
import app.talverex.ViewMode;
import app.ui2.BaseViewHolder;
import article.vote.PageSizer;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.hc.R;
import feedui.HomeFeedCallbacks;
import hub.items.HubEntry;

/**
 * Base of the home feed card holders. The feed adapter binds every card through the six-argument
 * bind; cards with a parallax placeholder (R.id.paralax_placeholder) shrink it as the list scrolls.
 */
public abstract class ParallaxSectionHolder<T extends HubEntry> extends BaseViewHolder {

    public final View parallaxView;
    public int placeholderHeight = -1;

    public ParallaxSectionHolder(View itemView) {
        super(itemView, 0);
        parallaxView = itemView.findViewById(R.id.paralax_placeholder);
    }

    /**
     * The placeholder height is offset / 5, so an offset of 500 gives 100 px.
     */
    public void updateParallax(int offset) {
        View view = parallaxView;
        if (view == null) return;
        int newParallaxHeight = offset / 5;
        // The height only ever shrinks. -1 means it has not been set yet, and a larger value
        // later on is ignored.
        if (placeholderHeight == -1 || placeholderHeight > newParallaxHeight) {
            placeholderHeight = newParallaxHeight;
            // A height of zero or less hides the placeholder instead of sizing it.
            if (newParallaxHeight <= 0) {
                view.setVisibility(View.GONE);
            } else {
                view.getLayoutParams().height = newParallaxHeight;
                // Assigning layoutParams back to itself requests a new layout, so the changed
                // height takes effect.
                view.setLayoutParams(view.getLayoutParams());
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    /** Called when the holder is recycled for another item. */
    public void resetState() {
    }

    @Override
    public void bind() {
    }

    public abstract void bind(Service service, T item, HomeFeedCallbacks listener,
                              ArticleImageLoader imageLoader, PageSizer articlePreviewLayoutManager,
                              ViewMode mode);
}
