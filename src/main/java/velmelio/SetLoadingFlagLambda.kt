/*
 * Sets the cancelation warning flag from the argument, then shows the confirmation.
 */
package velmelio

class SetLoadingFlagLambda(
    private val viewModel: VelmeLioViewModel,
) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        viewModel.showCancelationWarning = p1
        viewModel.showConfirmation()
    }
}
