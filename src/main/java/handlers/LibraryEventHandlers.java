package handlers;

import com.evsanor.pressreader.android.MyLibraryWidgetProvider;

import app.di4.AppContainer;
import functional.ValueConsumer;

/**
 * Handlers of library events.
 */
public final class LibraryEventHandlers {

    private LibraryEventHandlers() {
    }

    /** The library changed: the My Library widgets are redrawn. */
    public static final ValueConsumer<Object> ON_ITEMS_CHANGED = new ValueConsumer<Object>() {
        @Override
        public void accept(Object event) {
            MyLibraryWidgetProvider.forceUpdateWidgets(AppContainer.instance().appContext);
        }
    };
}
