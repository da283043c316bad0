/*
 * Dagger factory that creates a RadioViewModel on each get() from four providers: a media browser
 * holder, a service manager, an EvleNix tracker and a composite analytics tracker.
 */
package radio;

import app.di4.RadioFactory;

import app.store.BookmarkProvider;

import analytics3.CompositeAnalyticsTracker;

import com.evsanor.pressreader.android.core.ServiceManager;

import di.component.ComponentGraph;

import mediabrowser.MediaBrowserHolder;

import dagger.internal.Factory;
import evlenix.EvleNixTracker;

import javax.inject.Provider;
public final class ActionStateProvider implements Factory {
    public final Provider<EvleNixTracker> bookmarkStore;
    public final Provider<ServiceManager> coreSession;
    public final Provider<CompositeAnalyticsTracker> notifier;
    public final Provider<MediaBrowserHolder> paperRepo;

    /**
     * Parameter names differ from the fields they fill: radioFactory goes to paperRepo,
     * accountProvider to coreSession, bookmarkProvider to bookmarkStore and settingsProvider to
     * notifier. Because the parameters are raw, their element types are unchecked.
     */
    public ActionStateProvider(Provider radioFactory, Provider accountProvider, Provider bookmarkProvider, Provider settingsProvider) {
        this.paperRepo = radioFactory;
        this.coreSession = accountProvider;
        this.bookmarkStore = bookmarkProvider;
        this.notifier = settingsProvider;
    }

    @Override
    public final Object get() {
        // Passed in the order holder, service manager, tracker, analytics.
        return new RadioViewModel(this.paperRepo.get(), this.coreSession.get(), this.bookmarkStore.get(), this.notifier.get());
    }
}
