/*
 * Application-wide lifecycle callback that records the class of whichever activity resumed most
 * recently in the shared static IdleTimeoutActivity.lastActivityClass. Each IdleTimeoutActivity
 * registers one in onCreate, and it removes itself from the application once its own host activity
 * is destroyed.
 */
package app.actions2;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tracks the last visible activity.
 */
public final class ActivityLifecycleObserver implements Application.ActivityLifecycleCallbacks{

    /**
     * The activity that registered this observer; its destruction is the signal to unregister.
     */
    public final IdleTimeoutActivity host;

    public ActivityLifecycleObserver(IdleTimeoutActivity host) {
        this.host = host;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
        //unused
    }
    @Override
    public final void onActivityStarted(Activity activity) {
        //unused

    }
    @Override
    public final void onActivityResumed(Activity activity) {
        // Runs for every activity in the process, not only the host, so the static field holds the
        // last resumed class app-wide.
        IdleTimeoutActivity.lastActivityClass = activity.getClass();
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        //unused
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        //unused
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        //unused
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        // Without this, every created host would leave a callback on the Application that still
        // references the destroyed activity.
        if (activity == host) {
            host.getApplication().unregisterActivityLifecycleCallbacks(this);
        }
    }
}
