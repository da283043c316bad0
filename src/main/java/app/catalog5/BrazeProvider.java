/*
 * Builds a new CaptionedImageCardRepository on every get call. It pairs a Braze instance from the
 * injected provider with a mapper taken from the shared SingletonProvider holder.
 */
package app.catalog5;

import com.braze.Braze;

import hub.braze.BrazeBannerMapper;
import hub.braze.SingletonProvider;

public final class BrazeProvider implements dagger.internal.Factory {
    public final javax.inject.Provider<Braze> brazeProvider;
    public final javax.inject.Provider<BrazeBannerMapper> analyticsProvider;

    public BrazeProvider(javax.inject.Provider provider) {
        // The mapper source is fixed here rather than injected.
        SingletonProvider mapperFactory = SingletonProvider.Holder.instance;
        this.brazeProvider = provider;
        this.analyticsProvider = mapperFactory;
    }

    @Override
    public final Object get() {
        Braze braze = this.brazeProvider.get();
        BrazeBannerMapper mapper = this.analyticsProvider.get();
        return new CaptionedImageCardRepository(braze, mapper);
    }
}
