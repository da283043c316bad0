/*
 * Dagger factory that builds a new, empty PaperViewModel on each get(); the shared INSTANCE holds
 * no state.
 */
package app.payment;

import dagger.internal.Factory;
public final class PaperViewModelFactory implements Factory {

    public static final class InstanceKeeper {

        public static final PaperViewModelFactory INSTANCE = new PaperViewModelFactory();
    }

    @Override
    public final Object get() {
        return new PaperViewModel();
    }
}
