/*
 * Callback contract that receives an activity's request code, result code and returned Intent.
 */
package app.nav;

import android.content.Intent;

public interface ActivityResultListener {
    void onActivityResult3(int requestCode, int resultCode, Intent data);
}
