/*
 * Event consumer whose behaviour is chosen by the kind given at construction; the target and
 * argument are cast accordingly. Kind 0 reacts to toolbar events by reloading trial eligibility.
 * Kind 1 ends a catalog load after an error. Kind 2 updates the bookmark edit dialog from
 * collection events. Any other kind resets a campaign gift card and shows the error as a toast.
 */
package app.reader.trial;

import android.view.View;
import android.widget.Toast;

import catalog.CatalogUpdater;
import app.dialogs2.BookmarkEditDialog;
import app.feed.cards.CampaignGiftHolder;
import app.nav.AppNavigator;
import app.reader.toolbar.ToolbarEvent;
import events.CollectionEvent;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.hc.R;
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;
import functional.ValueConsumer;

public final class EventHandler implements ValueConsumer {

    public final int kind;
    public final Object target;

    public EventHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object arg) {
        switch (kind) {
            case 0: {
                final TrialPresenter presenter = (TrialPresenter) target;
                final ToolbarEvent event = (ToolbarEvent) arg;
                final Service service = event.service;
                // All three conditions are required, and a null service skips the reload entirely.
                if (service != null && service.getHasTrial() && service.isRegisteredUser()) {
                    // Passing true becomes ResultHandler's flag. An eligible user therefore gets
                    // no confirmation dialog, while the not-eligible dialogs still appear.
                    presenter.loadEligibility(true);
                }
                return;
            }
            case 1: {
                final CatalogUpdater updater = (CatalogUpdater) target;
                final Throwable it = (Throwable) arg;
                // stop loading if error happened
                updater.itemsLoading = false;
                return;
            }
            case 2: {
                final BookmarkEditDialog dialog = (BookmarkEditDialog) target;
                final CollectionEvent collectionChange = (CollectionEvent) arg;
                final int kind = collectionChange.kind;
                final Collection collection = collectionChange.collection;
                // Only kinds 0, 1, 3 and 5 are handled; any other kind leaves the dialog
                // untouched.
                switch (kind) {
                    case 0:
                        dialog.deleteCollection(collection, null, false);

                        break;
                    case 1:
                        // Switches the dialog to a blank new-label form: empty name, no error and
                        // no delete button.
                        dialog.setViewVisibilities(View.GONE, View.VISIBLE, View.GONE, R.string.collection_options);

                        dialog.labelNameLayout.getEditText().setText(null);
                        dialog.labelNameLayout.setError(null);
                        dialog.deleteLabelButton.setVisibility(View.GONE);

                        break;
                    case 3:
                        // Starts from the same blank form as kind 1, then fills it from the
                        // event's collection.
                        dialog.setViewVisibilities(View.GONE, View.VISIBLE, View.GONE, R.string.collection_options);
                        dialog.labelNameLayout.getEditText().setText(null);
                        dialog.labelNameLayout.setError(null);
                        dialog.deleteLabelButton.setVisibility(View.GONE);
                        // This line decides the final delete-button visibility: a count of 2 gives
                        // VISIBLE, while 1 or 3 gives GONE.
                        dialog.deleteLabelButton.setVisibility((collection.count != 2) ? View.GONE : View.VISIBLE);
                        dialog.labelNameLayout.getEditText().setText(collection.name);
                        dialog.labelNameLayout.setError(null);
                        // The checkbox is checked exactly when collection.hidden is true.
                        dialog.makePublicCheckBox.setChecked(collection.hidden);
                        // Stores the collection on the dialog so that later edits apply to it.
                        dialog.collection = collection;
                        break;
                    case 5:
                        dialog.updateDoneButton();
                        break;
                }
                return;
            }
            default: {
                final CampaignGiftHolder holder = (CampaignGiftHolder) target;
                final Throwable it = (Throwable) arg;
                holder.reset();
                // The toast is anchored to the activity found from the card view's context. It
                // shows the throwable's localized message, which may be null.
                Toast.makeText(AppNavigator.RouterFragmentLookup.findActivity(holder.itemView.getContext()), it.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                return;

            }
        }
    }
}
