package devicemanagement;

import android.content.Context;

import pw.c_2;
import pw.e_2;
import xx.a_2;

/**
 * Builds a new DeviceManagementViewModel on every get(), using the context supplied at that
 * moment.
 */
public final class ContextProvider implements c_2 {

    public final a_2<Context> contextSource;

    public ContextProvider(e_2 contextSource) {
        this.contextSource = contextSource;
    }

    @Override
    public final Object get() {
        Context context = this.contextSource.get();
        return new DeviceManagementViewModel(context);
    }
}
