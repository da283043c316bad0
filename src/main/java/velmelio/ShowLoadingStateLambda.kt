/*
 * Deferred call of loadContent with the flag fixed at construction.
 */
package velmelio

class ShowLoadingStateLambda(
    private val viewModel: VelmeLioViewModel,
    private val loading: Boolean,
) : () -> Unit {
    override fun invoke() {
        viewModel.loadContent(loading)
    }
}
