/*
 * Receives catalog-issue updates from a reactive stream, stores the issue on the NewspaperView,
 * and refreshes its toolbars and favorite button. The button's enabled state and its
 * FavoriteClickListener are driven by the same empty-registry flag, so the listener only acts when
 * the button is enabled.
 */
package app.actions2;

import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import app.access.NullableBox;
import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.core.catalog.CatalogIssue;
import com.evsanor.pressreader.android.hc.R;

public final class CatalogUpdateConsumer implements io.reactivex.functions.Consumer {

    public final NewspaperView view;

    public CatalogUpdateConsumer(NewspaperView view) {
        this.view = view;
    }

    @Override
    public final void accept(Object r5) {
        CatalogIssue catalogIssue = (CatalogIssue) ((NullableBox) r5).value;
        NewspaperView np = view;
        np.currentIssue = catalogIssue;
        np.updateToolbars();
        ImageView buttonView = np.favoriteButton;
        if (buttonView != null) {
            buttonView.setImageResource(
                    !np.currentIssue.previewed
                    ? R.drawable.ic_favorite_empty
                    : R.drawable.ic_favorite_white
            );
            // Favorite toggling is allowed only when the service registry has no services. An
            // empty list enables the button, tints it colorOnSecondary, and lets the listener act;
            // any service disables it and tints it colorControlNormal.
            boolean empty = np.serviceRegistry.getServices().isEmpty();
            np.favoriteButton.setEnabled(empty);
            buttonView = np.favoriteButton;
            int colorRes = empty
                    ? R.color.colorOnSecondary
                    : R.color.colorControlNormal;
            buttonView.setColorFilter(ContextCompat.getColor(np, colorRes));
            np.favoriteButton.setOnClickListener(
                    new FavoriteClickListener(this, empty)
            );
        }
    }
}
