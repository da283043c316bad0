package app.mainscreen;

import javax.inject.Provider;
import com.evsanor.pressreader.android.ui.MainViewModel;

/** A factory of the app component graph AppComponent2 (another version's graph, built at start by AppInitializer). */
public final class MainViewModelFactory implements Provider<MainViewModel> {
    /** The providers and modules it was built from, in the constructor's order. */
    public final Object[] inputs;

    public MainViewModelFactory(Object a, Object b, Object c, Object d, Object e, Object f, Object g, Object h, Object i, Object j, Object k, int kind) {
        inputs = new Object[] {a, b, c, d, e, f, g, h, i, j, k, kind};
    }

    @Override
    public MainViewModel get() {
        return new MainViewModel();
    }
}
