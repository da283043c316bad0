package app.component;

import ads.ViewFactory;

import advertising2.AnalyticsViewModel;

import analytics3.CompositeAnalyticsTracker;

import javax.inject.Provider;

/** The home screen's AnalyticsViewModel factory in app.di8.ComponentProvider's map: a new view model on each get(), from the tracker and the ad view factory. */
public final class ViewModelProvider implements dagger.internal.Factory<AnalyticsViewModel> {
    public final Provider<?> trackerProvider;
    public final Provider<?> viewFactoryProvider;

    public ViewModelProvider(Provider<?> trackerProvider, Provider<?> viewFactoryProvider) {
        this.trackerProvider = trackerProvider;
        this.viewFactoryProvider = viewFactoryProvider;
    }

    @Override
    public AnalyticsViewModel get() {
        return new AnalyticsViewModel((CompositeAnalyticsTracker) trackerProvider.get(), (ViewFactory) viewFactoryProvider.get());
    }
}
