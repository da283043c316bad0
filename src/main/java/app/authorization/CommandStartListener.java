package app.authorization;

import com.evsanor.pressreader.android.core.ServiceManager;

import javax.inject.Provider;

import analytics3.CompositeAnalyticsTracker;

/**
 * The email consent view model's factory in app.di6.AppComponentImpl's map: kind 0 builds a new
 * EmailConsentViewModel on each get(), from the two providers in the view model's constructor order.
 */
public final class CommandStartListener implements dagger.internal.Factory<Object> {
    public final Provider<?> first;
    public final Provider<?> second;
    public final int kind;

    public CommandStartListener(Provider<?> first, Provider<?> second, int kind) {
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public Object get() {
        if (kind == 0) {
            return new EmailConsentViewModel((ServiceManager) first.get(), (CompositeAnalyticsTracker) second.get());
        }
        throw new IllegalStateException("CommandStartListener kind " + kind);
    }
}
