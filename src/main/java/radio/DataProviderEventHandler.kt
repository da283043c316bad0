package radio

import app.actions2.IndexedFilter
import app.article3.ArticlePresenter
import app.article3.IssueArticlePager
import app.article3.RadioArticlePager
import app.auth.CallbackDispatcher
import app.model2.ViewMode
import com.evsanor.pressreader.android.newspaperview.DispatchConsumer
import app.serialization.DataProviderEvent

internal class DataProviderEventHandler(private val receiver: RadioViewModel) :
    (DataProviderEvent) -> Unit {
    override fun invoke(event: DataProviderEvent) {
        val provider: ArticlePresenter? = event.provider
        receiver.playlist = provider

        // A null provider still replaces the playlist, and none of the subscriptions below are
        // made.
        provider?.pageTracker = receiver

        // Any presenter other than the issue or radio pagers, including null, maps to
        // SINGLE_ARTICLE.
        val type = when (provider) {
            is IssueArticlePager -> ViewMode.ISSUE
            is RadioArticlePager -> ViewMode.HOME_FEED
            else -> ViewMode.SINGLE_ARTICLE
        }

        receiver.postAction(RadioViewState.RadioTypeDetected(type))
        // The timeline is enabled for every new provider, even a null one.
        receiver.postViewState(RadioPlayerEvent.TimelineState())

        val errorConsumer = dx.a_2.e
        val handler = dx.a_2.c
        val completeAction = dx.a_2.d

        receiver.playlist?.let {
            receiver.subscriptions.b(
                it.bitmapSubject.m(
                    CallbackDispatcher(1, receiver),
                    errorConsumer,
                    handler,
                    completeAction
                )
            )
        }

        receiver.playlist?.let {
            // Article changes go through ArticleChangeListener, which uses this provider for its
            // sections and current page.
            receiver.subscriptions.b(
                it.loadSubject
                    .k(zw.a_2.a())
                    .m(
                        ArticleChangeListener(receiver, it),
                        errorConsumer,
                        handler,
                        completeAction
                    )
            )
        }

        receiver.playlist?.let {
            it.articleSubject
                .k(zw.a_2.a())
                .m(DispatchConsumer(2, receiver),
                    IndexedFilter(18, ErrorResetHandler(receiver)),
                    handler,
                    completeAction
                )
        }
    }
}
