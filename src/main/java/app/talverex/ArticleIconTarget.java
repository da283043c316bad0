/*
 * Glide target that puts a loaded bitmap as the left compound drawable of the source icon view.
 * When no icon view exists it uses the source view instead, and then clears the source text.
 */
package app.talverex;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.TextView;

import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

public final class ArticleIconTarget extends com.bumptech.glide.request.target.SimpleTarget {
    public final ArticleDetailsView view;

    public ArticleIconTarget(ArticleDetailsView view) {
        this.view = view;
    }

    @Override
    public final void onResourceReady(Object o, com.bumptech.glide.request.transition.Transition transition) {
        Bitmap bitmap = (Bitmap) o;
        ArticleDetailsView view = this.view;
        TextView iconView = view.sourceIconView;
        TextView sourceView = (TextView) view.sourceView;
        // Both branches build the BitmapDrawable from sourceView's resources, so sourceView must
        // be non-null even when iconView is used.
        if (iconView != null) {
            iconView.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(sourceView.getResources(), bitmap), null, null,
                    null);
        } else {
            sourceView.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(sourceView.getResources(), bitmap), null, null,
                    null);
        }
        // The source text is cleared in both branches.
        sourceView.setText("");
    }
}
