package app.publications2

import app.ui4.BaseFragment

/** Shows the progress dialog while the hub's catalog loads and dismisses it afterwards. */
class LoadingVisibilityFunction(private val fragment: LocalStoreHubFragment) : (Boolean) -> Unit {
    override fun invoke(loading: Boolean) {
        if (loading) {
            BaseFragment.showProgressDialog(fragment)
        } else {
            fragment.dismissProgressDialog()
        }
    }
}
