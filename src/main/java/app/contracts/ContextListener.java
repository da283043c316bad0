/*
 * Callback contract that supplies a Context and receives dismissal.
 */
package app.contracts;

import android.content.Context;

public interface ContextListener {
    Context getContext();

    void onDismiss();
}
