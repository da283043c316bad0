package app.auth

import android.os.Handler
import app.audio2.TtsPlayer as HandlerPlayer
import app.audio2.PlaceholderPlayer
import app.dialogs2.BookmarkDialog
import app.serialization.ArticleChangedEvent
import transition.NoTransition
import functional.ValueConsumer
import mediabrowser.RadioSessionConnector

/**
 * Kind 0 forwards reconnect errors. Kind 1 handles article changes. Any other kind shows the error
 * on a BookmarkDialog.
 */
class ReconnectCallback(val kind: Int, val target: Any) : ValueConsumer<Any> {
    override fun accept(value: Any) {
        when (kind) {
            0 -> DeviceAuthorizer.handleReconnectError(target as DeviceAuthorizer, value as Throwable)
            1 -> {
                val connector = target as RadioSessionConnector
                val event = value as ArticleChangedEvent
                // DEFAULT events are ignored completely, and onArticle is skipped for them too.
                if (event.reason != NoTransition) {
                    val session = connector.session
                    if (session != null && !session.isStopped()) {
                        val player = connector.player
                        // The placeholder is swapped for a HandlerPlayer only while a live session
                        // exists. A missing current id prepares the player with "".
                        if (player is PlaceholderPlayer) {
                            player.release()
                            val newPlayer = HandlerPlayer(Handler(connector.PlayerCallback()))
                            connector.player = newPlayer
                            val id = connector.session?.currentId() ?: ""
                            newPlayer.open(connector.context, id, false)
                        }
                    }
                    // This runs for every non-DEFAULT event, even when the session is missing or
                    // stopped.
                    connector.onArticle(event.article)
                }
            }
            else -> (target as BookmarkDialog).showError(value as Throwable)
        }
    }
}
