package di.component;

import analytics3.CompositeAnalyticsTracker;

import com.evsanor.pressreader.android.core.ServiceManager;

import evlenix.EvleNixTracker;

import mediabrowser.MediaBrowserHolder;

import radio.RadioViewModel;

import javax.inject.Provider;

/**
 * The radio screen's view model factory in ComponentGraph's map: a new RadioViewModel on each
 * get(), from the four providers in the view model's constructor order.
 */
public final class RadioViewModelFactory implements dagger.internal.Factory<RadioViewModel> {
    public final Provider<?> serviceConnectionProvider;
    public final Provider<?> serviceManagerProvider;
    public final Provider<?> readingMapHelperProvider;
    public final Provider<?> analyticsTrackerProvider;

    public RadioViewModelFactory(Provider<?> serviceConnectionProvider, Provider<?> serviceManagerProvider, Provider<?> readingMapHelperProvider, Provider<?> analyticsTrackerProvider) {
        this.serviceConnectionProvider = serviceConnectionProvider;
        this.serviceManagerProvider = serviceManagerProvider;
        this.readingMapHelperProvider = readingMapHelperProvider;
        this.analyticsTrackerProvider = analyticsTrackerProvider;
    }

    @Override
    public RadioViewModel get() {
        return new RadioViewModel((MediaBrowserHolder) serviceConnectionProvider.get(), (ServiceManager) serviceManagerProvider.get(),
                (EvleNixTracker) readingMapHelperProvider.get(), (CompositeAnalyticsTracker) analyticsTrackerProvider.get());
    }
}
