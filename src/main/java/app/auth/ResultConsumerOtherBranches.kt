package app.auth

import app.model.ValueEvent
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView
import io.reactivex.functions.Consumer

/**
 * ResultConsumer's kind 2, moved out unchanged: it reads another version's ArticleDetailsView
 * (pendingValue, update, isAttached, rebuild, invalidateContent), and nothing hands ResultConsumer
 * kind 2. Kept out of the build (README, left-out list).
 */
class ResultConsumerOtherBranches(
        val kind : Int,
        val target: Any
) : Consumer<Any> {

    override fun accept(value: Any) {
        when (kind) {
            2 -> {
                val target = target as ArticleDetailsView
                val event = value as ValueEvent
                // The new value is set before update and rebuild run.
                target.pendingValue = event.value
                target.update(target.article.layout)
                // Rebuild and invalidation happen only while the view is attached.
                if (target.isAttached()) {
                    target.rebuild()
                    target.invalidateContent()
                }
            }
        }
    }
}
