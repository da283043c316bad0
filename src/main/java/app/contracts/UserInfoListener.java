/*
 * Callback contract that supplies a Context and receives dismissal, close requests and loaded user
 * info.
 */
package app.contracts;

import android.content.Context;

import com.evsanor.pressreader.android.view.model.UserInfo;

public interface UserInfoListener {
    Context getContext();

    void onDismiss();

    void close();
    void onUserInfo(final UserInfo userInfo);
}
