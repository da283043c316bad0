/*
 * Provider that returns a new mapper on every get(); Holder shares one provider instance, not one
 * mapper.
 */
package hub.braze;

import javax.inject.Provider;
public final class SingletonProvider implements Provider {
    @Override
    public final Object get() {
        return new BrazeBannerMapper();
    }

    public static final class Holder {
        public static final SingletonProvider instance = new SingletonProvider();
    }
}
