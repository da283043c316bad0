/*
 * On retry, only reports the retry to the analytics tracker.
 */
package velmelio

class RetryLoadLambda(private val viewModel: VelmeLioViewModel): () -> Unit {
    override fun invoke() {
        viewModel.analyticsTracker.onRetry()
    }
}
