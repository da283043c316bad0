package com.evsanor.pressreader.android.core.analytics.customprofiles;

import javax.inject.Provider;
import app.profiles.ProfilesViewModel;

/** A factory of the app component graph AppComponent2 (another version's graph, built at start by AppInitializer). */
public final class CustomProfilesFactory implements Provider<ProfilesViewModel> {
    /** The providers and modules it was built from, in the constructor's order. */
    public final Object[] inputs;

    public CustomProfilesFactory(Object a, int kind) {
        inputs = new Object[] {a, kind};
    }

    @Override
    public ProfilesViewModel get() {
        return new ProfilesViewModel();
    }
}
