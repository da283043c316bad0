package app.user;

import javax.inject.Provider;
import app.user.UserSession;

/** A factory of the app component graph AppComponent2 (another version's graph, built at start by AppInitializer). */
public final class UserSessionFactory implements Provider<UserSession> {
    /** The providers and modules it was built from, in the constructor's order. */
    public final Object[] inputs;

    public UserSessionFactory() {
        inputs = new Object[] {};
    }

    @Override
    public UserSession get() {
        return new UserSession();
    }

    public static final class InstanceHolder {
        public static final UserSessionFactory INSTANCE = new UserSessionFactory();
    }
}
