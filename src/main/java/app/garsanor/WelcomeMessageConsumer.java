package app.garsanor;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import app.dalravan.NotificationTitlesDto;
import app.nav.AppNavigator;
import app.ui4.HotspotWelcomeFragment;
import io.reactivex.functions.Consumer;

/**
 * Shows the sponsored hotspot's welcome message (kind 1, the only one used): the titles the
 * sponsorship server sent go into the welcome dialog. No titles (the reply could not be read)
 * shows nothing.
 */
public final class WelcomeMessageConsumer implements Consumer<Object> {
    public final int kind;
    public final MirovikPopupPresenter presenter;
    public final AppNavigator navigator;

    public WelcomeMessageConsumer(int kind, MirovikPopupPresenter presenter, AppNavigator navigator) {
        this.kind = kind;
        this.presenter = presenter;
        this.navigator = navigator;
    }

    @Override
    public void accept(Object value) {
        NotificationTitlesDto titles = (NotificationTitlesDto) value;
        if (titles == null) {
            return;
        }
        Activity activity = AppNavigator.RouterFragmentLookup.findActivity(presenter.context);
        if (!(activity instanceof FragmentActivity) || activity.isFinishing()) {
            return;
        }
        HotspotWelcomeFragment fragment = navigator.getFragmentFactory().createAccountSession(
                titles.getWelcomeMessageTitle() == null ? "" : titles.getWelcomeMessageTitle(),
                titles.getWelcomeMessageBody() == null ? "" : titles.getWelcomeMessageBody(),
                titles.getComplimentaryAccessRemainingTime() == null ? "" : titles.getComplimentaryAccessRemainingTime());
        fragment.show(((FragmentActivity) activity).getSupportFragmentManager(), "HotspotWelcome");
    }
}
