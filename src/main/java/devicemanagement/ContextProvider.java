package devicemanagement;

import android.content.Context;

import pw.c_2;
import pw.e_2;
import javax.inject.Provider;
/**
 * Builds a new DeviceManagementViewModel on every get(), using the context supplied at that
 * moment.
 */
public final class ContextProvider implements c_2 {

    public final Provider<Context> contextSource;

    public ContextProvider(e_2 contextSource) {
        this.contextSource = contextSource;
    }

    @Override
    public final Object get() {
        Context context = this.contextSource.get();
        return new DeviceManagementViewModel(context);
    }
}
