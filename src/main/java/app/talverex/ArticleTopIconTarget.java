/*
 * Glide target that places a loaded bitmap under the text of the top icon view and clears that
 * view's text. It then notifies ArticleDetailsView through its static onTopIconLoaded hook.
 */
package app.talverex;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

public final class ArticleTopIconTarget extends com.bumptech.glide.request.target.SimpleTarget {
    public final ArticleDetailsView view;

    public ArticleTopIconTarget(ArticleDetailsView view) {
        this.view = view;
    }

    @Override
    public final void onResourceReady(Object o, com.bumptech.glide.request.transition.Transition transition) {
        Bitmap bitmap = (Bitmap) o;
        ArticleDetailsView view = this.view;
        // The arguments are left, top, right and bottom, so only the bottom slot gets the image;
        // its resources come from sourceView.
        view.topIconView.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
                new BitmapDrawable(view.sourceView.getResources(), bitmap));
        view.topIconView.setText(null);
        ArticleDetailsView.onTopIconLoaded(view);
    }
}
