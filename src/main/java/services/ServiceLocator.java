package services;

import android.content.Context;

import app.di4.AppContainer;

/**
 * Static access to the app's container of shared services (AppContainer) under the name these
 * screens use. getInstance answers null until the container has been created.
 */
public final class ServiceLocator {
    private ServiceLocator() {
    }

    public static AppContainer getInstance() {
        return AppContainer.instance();
    }

    public static AppContainer instance() {
        return AppContainer.instance();
    }

    /** Creates the container when a widget or job starts the process before the app did. */
    public static AppContainer init(Context context) {
        return AppContainer.getInstance(context.getApplicationContext());
    }

    public static AppContainer ensureInitialized(Context context) {
        return init(context);
    }
}
