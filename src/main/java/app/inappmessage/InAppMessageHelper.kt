/*
 * Listens to Braze in-app message events but acts only at the display decision: a message is shown
 * at once when its extras target android, and discarded otherwise. Every other callback does
 * nothing, and both click handlers return false. The class is open, so subclasses can override any
 * of these.
 */
package app.inappmessage

import android.view.View
import com.braze.models.inappmessage.IInAppMessage
import com.braze.models.inappmessage.MessageButton
import com.braze.ui.inappmessage.InAppMessageOperation
import com.braze.ui.inappmessage.listeners.IInAppMessageManagerListener

open class InAppMessageHelper : IInAppMessageManagerListener {

    override fun afterInAppMessageViewClosed(inAppMessage: IInAppMessage) {}

    override fun afterInAppMessageViewOpened(inAppMessageView: View, inAppMessage: IInAppMessage) {}

    override fun beforeInAppMessageDisplayed(inAppMessage: IInAppMessage): InAppMessageOperation {
        // Only messages whose "targeted_device" extra matches android are displayed
        val extras = inAppMessage.extras
        if (extras != null) {
            // A missing key yields an empty string, which fails the contains check below, so the
            // message is discarded.
            val targetedDevice = extras.getOrDefault("targeted_device", "")
            if (targetedDevice != null && targetedDevice.contains("android", ignoreCase = true)) {
                return InAppMessageOperation.DISPLAY_NOW
            }
        }

        // Reached when extras are null, the key's value is null, or the value lacks "android" in
        // any letter case.
        return InAppMessageOperation.DISCARD
    }

    override fun beforeInAppMessageViewClosed(inAppMessageView: View, inAppMessage: IInAppMessage) {}

    override fun beforeInAppMessageViewOpened(inAppMessageView: View, inAppMessage: IInAppMessage) {}

    override fun onInAppMessageButtonClicked(inAppMessage: IInAppMessage, button: MessageButton): Boolean {
        return false
    }

    override fun onInAppMessageClicked(inAppMessage: IInAppMessage): Boolean {
        return false
    }

    override fun onInAppMessageDismissed(inAppMessage: IInAppMessage) {}
}
