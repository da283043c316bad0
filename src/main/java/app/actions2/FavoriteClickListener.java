/*
 * Click handler for the favorite button: it toggles the current issue's previewed flag, publishes
 * the new value, and updates the icon. isEmpty is the same flag that enabled the button; when it
 * is false, clicks do nothing.
 */
package app.actions2;

import android.view.View;

import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.core.catalog.CatalogIssue;
import com.evsanor.pressreader.android.hc.R;

public final class FavoriteClickListener implements View.OnClickListener {

    public final CatalogUpdateConsumer owner;
    public final boolean isEmpty;

    public FavoriteClickListener(CatalogUpdateConsumer owner, boolean isEmpty) {
        this.owner = owner;
        this.isEmpty = isEmpty;
    }

    @Override
    public final void onClick(View view) {
        if (isEmpty) {
            String pendingId = NewspaperView.pendingArticleId;
            NewspaperView np = owner.view;
            CatalogIssue catalogIssue = np.currentIssue;
            if (catalogIssue != null) {
                // XOR with true flips the flag. For example, false becomes true, true is emitted
                // on favoriteStore, and the icon becomes ic_favorite_white.
                catalogIssue.previewed ^= true;
                np.favoriteStore.onNext(Boolean.valueOf(catalogIssue.previewed));
                np.updateToolbars();
            }
            owner.view.favoriteButton.setImageResource(
                    !owner.view.currentIssue.previewed
                    ? R.drawable.ic_favorite_empty
                    : R.drawable.ic_favorite_white
            );
        }
    }
}
