/*
 * Keeps Braze's registered push token in step with the Firebase token and passes Braze-originated
 * messages to Braze's handler.
 */
package app.analytics2

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.braze.Braze
import com.braze.push.BrazeFirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import app.push.PushMessageHandler

class PushTokenRegistrar(
    private val appContext: Context,
    private val prefs: SharedPreferences
) : PushMessageHandler {

    override fun onNewToken(token: String) {
        val registerWithBraze = { Braze.getInstance(appContext).registeredPushToken = token }

        val lastToken = prefs.getString("pushToken", null)
        // The stored token starts as null, so the first token is always registered. A repeated
        // token is skipped, which avoids re-registering with Braze.
        if (lastToken != token) {
            prefs.edit { putString("pushToken", token) }
            registerWithBraze()
        }
    }

    override fun handleMessage(message: RemoteMessage): Boolean {
        // Returns false for messages that are not from Braze, so the caller can handle them
        // elsewhere.
        return if (BrazeFirebaseMessagingService.isBrazePushNotification(message)) {
            BrazeFirebaseMessagingService.handleBrazeRemoteMessage(appContext, message)
        } else false
    }
}
