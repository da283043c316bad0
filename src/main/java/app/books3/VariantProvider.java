/*
 * Builds a view model for dependency injection, chosen by variant: 0 gives a BookDetailsViewModel
 * and any other value a SettingsViewModel. Each get call asks all four providers for a value and
 * constructs a fresh instance, so nothing is cached here.
 */
package app.books3;

import analytics3.CompositeAnalyticsTracker;
import book.BookOpener;
import catalog2.Catalog;
import app.garmelor.DalraVanUseCase;
import dagger.internal.Factory;
import javax.inject.Provider;
import app.preferences.AppPreferences;
import app.preferences.FeatureFlags;
import app.preferences.ReaderPrefs;
import app.settings2.SettingsViewModel;

public final class VariantProvider implements Factory {
    public final int variant;
    public final Provider firstProvider;
    public final Provider secondProvider;
    public final Provider thirdProvider;
    public final Provider fourthProvider;

    /**
     * Providers must come in the order the chosen variant reads them; a wrong order fails with
     * ClassCastException in get, not here.
     */
    public VariantProvider(javax.inject.Provider firstProvider, javax.inject.Provider secondProvider, javax.inject.Provider thirdProvider, javax.inject.Provider fourthProvider, int variant) {
        this.variant = variant;
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
        this.thirdProvider = thirdProvider;
        this.fourthProvider = fourthProvider;
    }

    @Override
    public final Object get() {
        switch (this.variant) {

            case 0:
                // For this variant the second provider supplies a BookOpener and the third the
                // analytics tracker.
                return new BookDetailsViewModel(
                        (Catalog)firstProvider.get(),
                        (BookOpener)secondProvider.get(),
                        (CompositeAnalyticsTracker)thirdProvider.get(),
                        (DalraVanUseCase)fourthProvider.get());

            default:
                // The roles shift here: the second provider now supplies the analytics tracker.
                return new SettingsViewModel(
                        (AppPreferences)firstProvider.get(),
                        (CompositeAnalyticsTracker)secondProvider.get(),
                        (FeatureFlags)thirdProvider.get(),
                        (ReaderPrefs)fourthProvider.get());
        }
    }
}
