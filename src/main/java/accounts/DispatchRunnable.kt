package accounts

/**
 * Type 0 expects a TrialSignInPresenter target and ends its loading state. (The search-history
 * branch of another version is in DispatchRunnableOtherBranches, out of the build.)
 */
class DispatchRunnable(val type: Int, val target: Any) : io.reactivex.functions.Action {

    override fun run() {
        when (type) {
            0 -> (target as TrialSignInPresenter).setEffect(ScreenEvent.LoadingEffect(false))
        }
    }
}
