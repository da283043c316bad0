package navigation;

import android.content.Context;
import android.content.Intent;

import com.evsanor.pressreader.android.MainActivity;

import app.di4.AppContainer;
import app.library.MyLibraryItem;

/**
 * Intents that start the app from outside (widgets, notifications).
 */
public final class IntentFactory {

    private final Context context;

    public IntentFactory(Context context) {
        this.context = context;
    }

    /** The main screen, brought to the front of an existing task. */
    public Intent createMainIntent() {
        return new Intent(context, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    /** The reader of a library issue, as the app's navigator opens it. */
    public Intent createIssueIntent(MyLibraryItem item) {
        return AppContainer.instance().getNavigator().createIssueIntent(item, null)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
