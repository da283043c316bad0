/*
 * Glide custom target that sets a loaded drawable as the left compound drawable of the source icon
 * view. When there is no icon view it uses the source view, then clears the source text.
 */
package app.talverex;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

public final class ArticleTextDrawableTarget extends com.bumptech.glide.request.target.CustomTarget {
    public final ArticleDetailsView view;

    public ArticleTextDrawableTarget(ArticleDetailsView view) {
        this.view = view;
    }

    @Override
    public final void onResourceReady(Object o, com.bumptech.glide.request.transition.Transition transition) {
        Drawable drawable = (Drawable) o;
        ArticleDetailsView view = this.view;
        TextView iconView = view.sourceIconView;
        TextView sourceView = (TextView) view.sourceView;
        if (iconView != null) {
            iconView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        } else {
            sourceView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
        sourceView.setText(null);
    }

    /**
     * Nothing is removed on clear, so a drawable set earlier stays on the text view after the
     * request is cleared.
     */
    @Override
    public final void onLoadCleared(Drawable drawable) {}
}
