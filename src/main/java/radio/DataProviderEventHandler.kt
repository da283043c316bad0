/*
 * Wires the radio view model to a newly delivered article presenter. It stores the presenter as
 * the playlist and makes the view model its page tracker. It reports the view mode implied by the
 * presenter type and enables the timeline. It then subscribes to the presenter's bitmap, load and
 * article streams, observing load and article events on the Android main thread; load events go to
 * ArticleChangeListener.
 */
package radio

import app.actions2.IndexedFilter
import app.article3.ArticlePresenter
import app.article3.IssueArticlePager
import app.article3.RadioArticlePager
import app.auth.CallbackDispatcher
import app.model2.ViewMode
import com.evsanor.pressreader.android.newspaperview.DispatchConsumer
import app.serialization.DataProviderEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.internal.functions.Functions

internal class DataProviderEventHandler(private val receiver: RadioViewModel) :
    (DataProviderEvent) -> Unit {
    override fun invoke(event: DataProviderEvent) {
        val provider: ArticlePresenter? = event.provider
        receiver.playlist = provider

        provider?.pageTracker = receiver

        // A null provider also falls into the else branch, giving SINGLE_ARTICLE, and every
        // subscription below is then skipped.
        val type = when (provider) {
            is IssueArticlePager -> ViewMode.ISSUE
            is RadioArticlePager -> ViewMode.HOME_FEED
            else -> ViewMode.SINGLE_ARTICLE
        }

        receiver.postAction(RadioViewState.RadioTypeDetected(type))
        receiver.postViewState(RadioPlayerEvent.TimelineState())

        // These fill the onError, onComplete and onSubscribe slots of each subscribe call;
        // ON_ERROR_MISSING passes errors to RxJavaPlugins rather than handling them.
        val errorConsumer = Functions.ON_ERROR_MISSING
        val handler = Functions.EMPTY_ACTION
        val completeAction = Functions.emptyConsumer<Disposable>()

        receiver.playlist?.let {
            receiver.subscriptions.add(
                it.bitmapSubject.subscribe(
                    CallbackDispatcher(1, receiver),
                    errorConsumer,
                    handler,
                    completeAction
                )
            )
        }

        receiver.playlist?.let {
            receiver.subscriptions.add(
                it.loadSubject
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        ArticleChangeListener(receiver, it),
                        errorConsumer,
                        handler,
                        completeAction
                    )
            )
        }

        receiver.playlist?.let {
            // Errors on this stream go to IndexedFilter wrapping ErrorResetHandler instead of the
            // shared error consumer.
            it.articleSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(DispatchConsumer(2, receiver),
                    IndexedFilter(18, ErrorResetHandler(receiver) as (Any?) -> Any),
                    handler,
                    completeAction
                )
        }
    }
}
