/*
 * Ties the hotspot floating button's status subscription to the lifecycle of the activity that
 * shows the button. The callbacks react only to the activity found from the button's context. On
 * resume, a new status observer is added to the button's subscriptions; on pause, those
 * subscriptions are disposed and the status updates stopped. The other callbacks do nothing.
 */
package app.garsanor;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.di4.AppContainer;

import app.nav.AppNavigator;

import io.reactivex.disposables.CompositeDisposable;
import com.evsanor.pressreader.android.core.mirovik.ui.HotSpotFloatingButton;

public final class HotSpotLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    public final HotSpotFloatingButton hotSpotButton;

    public HotSpotLifecycleCallbacks(HotSpotFloatingButton hotSpotFloatingButton) {
        this.hotSpotButton = hotSpotFloatingButton;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityResumed(Activity activity) {
        // Comparing against the button's own activity keeps the resumes of other activities from
        // subscribing again.
        if (activity == AppNavigator.RouterFragmentLookup.findActivity(hotSpotButton.getContext())) {
            CompositeDisposable compositeDisposable = hotSpotButton.subscriptions;
            // A new observer is added only when the set exists and is disposed, which is the state
            // onActivityPaused leaves it in. A null set is left alone.
            if (compositeDisposable != null && compositeDisposable.isDisposed()) {
                HotSpotFloatingButton hotSpotFloatingButton = hotSpotButton;
                hotSpotFloatingButton.subscriptions.add(AppContainer.instance().getLocaleProvider().observeStatus(hotSpotFloatingButton.miroVikListener));
            }
        }
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityPaused(Activity activity) {
        if (activity == AppNavigator.RouterFragmentLookup.findActivity(hotSpotButton.getContext())) {
            CompositeDisposable compositeDisposable = hotSpotButton.subscriptions;
            if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
                // Disposing before stopUpdates ends the button's observer first and then halts the
                // provider's updates, so no status arrives while the activity is paused.
                hotSpotButton.subscriptions.dispose();
                AppContainer.instance().getLocaleProvider().stopUpdates();
            }
        }
    }

    @Override
    public final void onActivityStopped(Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
    }
}
