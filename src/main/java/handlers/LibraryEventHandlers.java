package handlers;

import com.evsanor.pressreader.android.MyLibraryWidgetProvider;

import app.di4.AppContainer;
import io.reactivex.functions.Consumer;

/**
 * Handlers of library events.
 */
public final class LibraryEventHandlers {

    private LibraryEventHandlers() {
    }

    /** The library changed: the My Library widgets are redrawn. */
    public static final Consumer<Object> ON_ITEMS_CHANGED = new Consumer<Object>() {
        @Override
        public void accept(Object event) {
            MyLibraryWidgetProvider.forceUpdateWidgets(AppContainer.instance().appContext);
        }
    };
}
