/*
 * Creates a new DeviceManagementViewModel on each get call, using the Context read from the
 * injected provider at that moment.
 */
package devicemanagement;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;
public final class ContextProvider implements Factory {

    public final Provider<Context> contextSource;

    public ContextProvider(javax.inject.Provider contextSource) {
        this.contextSource = contextSource;
    }

    @Override
    public final Object get() {
        Context context = this.contextSource.get();
        return new DeviceManagementViewModel(context);
    }
}
