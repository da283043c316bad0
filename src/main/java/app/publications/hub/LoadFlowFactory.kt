package app.publications.hub

import app.reader.toolbar.ToolbarEvent

/**
 * For each toolbar event, builds a stream over booksRepository.observeOnline() whose values go to
 * FilterChangeHandler.
 */
class LoadFlowFactory(private val viewModel: PublicationsHubViewModel) :
    Function1<ToolbarEvent, hx.f_2<*>> {
    override fun invoke(event: ToolbarEvent): hx.f_2<*> {
        val single = viewModel.booksRepository.observeOnline()
        // Uses the fused flowable of the source when it has one.
        val flowable = if (single is ex.b_2<*>) single.e() else lx.w_2(single)
        val handler = FilterChangeHandler(viewModel)
        return hx.f_2(flowable, { handler(it) }, dx.a_2.d, dx.a_2.c)
    }
}
