/*
 * Contract for handling incoming Firebase push messages and newly issued messaging tokens.
 */
package app.push;

import com.google.firebase.messaging.RemoteMessage;

public interface PushMessageHandler {
    boolean handleMessage(RemoteMessage remoteMessage);

    void onNewToken(String str);
}
