package app.feed.cards;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Objects;

import app.pdf.ArticleImageLoader;
import app.reader2.Article;
import app.reader2.Article2;
import app.talverex.ViewMode;
import article.vote.PageSizer;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.hc.R;
import feedui.HomeFeedCallbacks;
import hub.items.ArticleItem;

/**
 * Base of the article card holders (feed type 2 and its variants): looks up the card's views and
 * binds the article through ArticleViewHelper. Subclasses size their title, summary and image.
 */
public class ArticleConstants extends ParallaxSectionHolder<ArticleItem> {

    public final TextView titleView;
    public final TextView descriptionView;
    /** The summary under the title: the same view as descriptionView. */
    public final TextView summaryView;
    public final ImageView imageView;
    public final View headerView;
    public final TextView bylineView;
    public final View backgroundView;
    public final View actionButton;
    public final View rssBadgeView;

    public ArticleConstants(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.title);
        descriptionView = itemView.findViewById(R.id.description);
        summaryView = descriptionView;
        imageView = itemView.findViewById(R.id.image);
        headerView = itemView.findViewById(R.id.header_container);
        bylineView = itemView.findViewById(R.id.status_line2);
        backgroundView = itemView.findViewById(R.id.background);
        actionButton = itemView.findViewById(R.id.image_contextMenu);
        rssBadgeView = itemView.findViewById(R.id.badge);
    }

    @Override
    public void bind(Service service, ArticleItem item, HomeFeedCallbacks listener,
                     ArticleImageLoader imageLoader, PageSizer articlePreviewLayoutManager, ViewMode mode) {
        bind(item, listener, imageLoader, articlePreviewLayoutManager, mode);
    }

    /** Binds the article's title, summary, status, image and actions onto the card. */
    public void bind(ArticleItem item, HomeFeedCallbacks listener, ArticleImageLoader imageLoader,
                     PageSizer articlePreviewLayoutManager, ViewMode mode) {
        ArticleViewHelper.bindArticleDefaultLines(listener, itemView, item.article, item.displayOptions);
        HideWhenNotRssFunction.INSTANCE.invoke(this);
    }

    /** The layout params the card's image gets for the article's best image. */
    public ViewGroup.LayoutParams getImageLayoutParams(int imageNumber, Article2 bestImage) {
        return imageView != null ? imageView.getLayoutParams() : null;
    }

    public boolean isCompact() {
        return false;
    }

    public boolean showsImage() {
        return true;
    }

    public boolean showsSection() {
        return true;
    }

    public boolean showsSummary() {
        return true;
    }

    public boolean usesSimilarLayout() {
        return false;
    }

    /** Shows the article's preview text, within the view's current line limit. */
    public static void bindTextLines(TextView view, Article article) {
        view.setText(article != null && article.getPreviewText() != null ? article.getPreviewText() : "");
    }

    /** Shows the article's summary (its preview text) under the title. */
    public static void updateSummary(TextView view, Article article) {
        if (view != null) bindTextLines(view, article);
    }

    /** A view's bounds from one onLayoutChange call, new then old. */
    public static class TitleLayoutState {
        public final int left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom;

        public TitleLayoutState(int left) {
            this(left, 0, 0, 0, 0, 0, 0, 0);
        }

        public TitleLayoutState(int left, int top, int right, int bottom,
                                int oldLeft, int oldTop, int oldRight, int oldBottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
            this.oldLeft = oldLeft;
            this.oldTop = oldTop;
            this.oldRight = oldRight;
            this.oldBottom = oldBottom;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (other == null || other.getClass() != getClass()) return false;
            TitleLayoutState o = (TitleLayoutState) other;
            return left == o.left && top == o.top && right == o.right && bottom == o.bottom
                    && oldLeft == o.oldLeft && oldTop == o.oldTop && oldRight == o.oldRight
                    && oldBottom == o.oldBottom;
        }

        @Override
        public int hashCode() {
            return Objects.hash(left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
        }
    }

    /** A view's bounds from one onLayoutChange call, new then old. */
    public static final class Bounds extends TitleLayoutState {
        public Bounds(int left) {
            super(left);
        }

        public Bounds(int left, int top, int right, int bottom,
                      int oldLeft, int oldTop, int oldRight, int oldBottom) {
            super(left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
        }
    }
}
