package app.publications.hub

import app.reader.toolbar.ToolbarEvent

/**
 * For each toolbar event, builds a stream over booksRepository.observeOnline() whose values go to
 * FilterChangeHandler.
 */
class LoadFlowFactory(private val viewModel: PublicationsHubViewModel) :
    Function1<ToolbarEvent, io.reactivex.Flowable<*>> {
    override fun invoke(event: ToolbarEvent): io.reactivex.Flowable<*> {
        val single = viewModel.booksRepository.observeOnline()
        // Uses the fused flowable of the source when it has one.
        val flowable = single.toFlowable()
        val handler = FilterChangeHandler(viewModel)
        return flowable.doOnNext { handler(it) }
    }
}
