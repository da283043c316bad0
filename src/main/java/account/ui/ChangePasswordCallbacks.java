/*
 * Handles the two outcomes of the change-password view for its host fragment. close only hides the
 * keyboard and dismisses. onAction also posts an "account updated" fragment result to the router
 * fragment before dismissing.
 */
package account.ui;

import android.os.Bundle;

import args.BundleBuilder;

import com.evsanor.pressreader.android.accounts.settings.view.ChangePasswordView;
import com.evsanor.pressreader.android.core.RouterFragment;

import kotlin.Pair;
public final class ChangePasswordCallbacks implements ChangePasswordView.Listener {

    public final ChangePasswordFragment host;

    public ChangePasswordCallbacks(ChangePasswordFragment host) {
        this.host = host;
    }

    @Override
    public final void close() {
        host.hideKeyboard();
        host.dismiss();
    }

    @Override
    public final void onAction() {
        host.hideKeyboard();
        RouterFragment router = host.getRouterFragment();
        // With no router fragment the result is skipped, but the host is still dismissed.
        if (router != null) {
            Bundle bundle = BundleBuilder.of(
                    new Pair<>("account_update_value", true)
            );
            // Listeners on the router under "account_update_key" get a bundle with
            // account_update_value set to true.
            androidx.fragment.app.FragmentKt.setFragmentResult(router, "account_update_key", bundle);
        }
        host.dismiss();
    }
}
