/*
 * On a non-null value, clears the view model's showSubscribeDialog and, only when the view model
 * allows subscribing, opens the reader with a NewspaperInfo that carries just the current cid.
 */
package app.publications2

import com.evsanor.pressreader.android.mylibrary.NewspaperInfo

class AutoDownloadObserver(private val fragment: PublicationDetailsFragment) :
    ((Boolean?) -> Unit) {

    override fun invoke(enableAutodownload: Boolean?) {
        if (enableAutodownload != null) {
            val viewModel = fragment.viewModel
            viewModel.showSubscribeDialog.value = null
            if (viewModel.canSubscribe()) {
                val newspaperInfo = NewspaperInfo()
                newspaperInfo.cid = viewModel.cid
                fragment.openNewspaperReader(newspaperInfo, false, true, true)
            }
        }
    }
}
