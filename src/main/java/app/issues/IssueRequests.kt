package app.issues

import com.evsanor.pressreader.android.core.Service
import java.util.Date

class IssueRequests {
    /**
     * date may be null; isSubscription decides what SubscriptionCallback reports on success.
     */
    data class Params(
        val cid: String,
        val date: Date?,
        val service: Service,
        val isSubscription: Boolean
    )
}
