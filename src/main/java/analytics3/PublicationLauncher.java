/*
 * Callbacks for self-pub actions and items, where the action call also gets the Activity it starts
 * from.
 */
package analytics3;

import android.app.Activity;

public interface PublicationLauncher {
    void onSelfPubAction(Activity activity, int i, String str);

    void onSelfPubItem(int i, String str);
}
