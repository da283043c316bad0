package component;

import android.content.Context;

import app.di4.AppContainer;

/**
 * Static access to the app's container of shared services (AppContainer) under the name these
 * views use; the same container as services.ServiceLocator.
 */
public final class AppComponent {
    private AppComponent() {
    }

    public static AppContainer getInstance() {
        return AppContainer.instance();
    }

    public static AppContainer get() {
        return AppContainer.instance();
    }

    public static AppContainer instance() {
        return AppContainer.instance();
    }

    /** Creates the container when a job starts the process before the app did. */
    public static AppContainer init(Context context) {
        return AppContainer.getInstance(context.getApplicationContext());
    }
}
