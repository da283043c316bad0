/*
 * Runs one of two tasks when the action fires, and the kind value chosen at construction decides
 * which one.
 */
package app.account3

import app.account3.AccountEffect.LoadingEffect
import app.reader.toolbar.ArticleEvent
import app.rx.SubjectHolder
import io.reactivex.functions.Action
import app.collections.OnlineCollectionLoader

/**
 * Payload type follows kind: 0 AccountViewModel, any other OnlineCollectionLoader (kind 1 is in
 * TaskRunnableOtherBranches). A mismatch throws on cast.
 */
internal class TaskRunnable(private val kind: Int, private val payload: Any?) : Action {
    override fun run() {
        when(kind) {
            0 -> {
                val viewModel = payload as AccountViewModel
                // Kind 0 only turns the owner's loading effect off.
                viewModel.setEffect(LoadingEffect(false))
            }
            else -> {
                val loader = payload as OnlineCollectionLoader
                val json = HashSet<String>()
                val article = loader.collectionStore
                // The store's tagIds are replaced with a new empty set before the event is posted,
                // so subscribers receive the store with no tag ids.
                article.tagIds = json
                SubjectHolder.post(ArticleEvent(article))
            }
        }

    }
}
