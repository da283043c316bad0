package flow;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

/**
 * The newspaper's logo for the article's source title (ArticleDetailsView.bindArticleInfo): like
 * a logo file found on disk, it is drawn below the title, whose text is cleared and margin reset.
 */
public final class SourceLogoTarget extends CustomTarget<Bitmap> {
    public final ArticleDetailsView view;

    public SourceLogoTarget(ArticleDetailsView view) {
        this.view = view;
    }

    @Override
    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
        view.sourceTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
                new BitmapDrawable(view.sourceTitle.getResources(), bitmap));
        view.sourceTitle.setText(null);
        ArticleDetailsView.resetSourceTitleMargin(view);
    }

    @Override
    public void onLoadCleared(android.graphics.drawable.Drawable placeholder) {
    }
}
