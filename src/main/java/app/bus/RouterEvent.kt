package app.bus

import android.os.Bundle

/** A navigation request posted on the app bus; eventData carries the action's arguments. */
class RouterEvent(val eventType: Action, val eventData: Bundle?) {
    enum class Action {
        /** Open one article; its id is under [KEY_ARTICLE_ID]. */
        ArticleSelected,
    }

    companion object {
        const val KEY_ARTICLE_ID = "article_id"
    }
}
