package messaging

import android.content.Context
import com.braze.ui.inappmessage.BrazeInAppMessageManager

/** Subscribes the in-app message manager to the messaging SDK's in-app message events at app start. */
object InAppMessageInitializer {
    @JvmStatic
    fun init(context: Context) {
        BrazeInAppMessageManager.getInstance().ensureSubscribedToInAppMessageEvents(context.applicationContext)
    }
}
