/*
 * Subscription callback that updates a PublicationViewModel after a login attempt. Both outcomes
 * hide the download button. Success shows a purchase or subscribe prompt only for a user who was
 * already signed in. Failure writes the subscription flag, refreshes the derived state and shows
 * the error text.
 */
package app.publications.hub;

import app.subscription.SubscriptionManager;

public final class LoginCallback implements SubscriptionManager.SubscriptionCallback {
    public final boolean useAlternate;
    public final SubscriptionManager.RequestState settings;
    public final boolean wasSignedIn;
    public final PublicationViewModel viewModel;

    public LoginCallback(PublicationViewModel viewModel, boolean wasSignedIn, boolean useAlternate, SubscriptionManager.RequestState settings) {
        this.viewModel = viewModel;
        this.wasSignedIn = wasSignedIn;
        this.useAlternate = useAlternate;
        this.settings = settings;
    }

    @Override
    public final void onSuccess() {
        this.viewModel.getShowDownloadButton().setValue(Boolean.FALSE);
        if (this.wasSignedIn) {
            // useAlternate picks the prompt, the purchase-required flag instead of the subscribe
            // dialog.
            if (this.useAlternate) {
                this.viewModel.isPurchaseRequired().setValue(Boolean.TRUE);
            } else {
                this.viewModel.getShowSubscribeDialog().setValue(Boolean.TRUE);
            }
        }
    }

    @Override
    public final void onError(String str) {
        this.viewModel.getShowDownloadButton().setValue(Boolean.FALSE);
        // subscribed ends true only if the user was not signed in before.
        this.settings.subscribed = !this.wasSignedIn;
        this.viewModel.updateSubscribed();
        // A null message becomes an empty string, so the shared text never holds null.
        if (str == null) {
            str = "";
        }
        this.viewModel.getSharedText().setValue(str);
    }
}
