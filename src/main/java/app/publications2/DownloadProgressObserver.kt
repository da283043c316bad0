/*
 * Mirrors the download-in-progress flag onto the search view's progress indicator.
 */
package app.publications2

class DownloadProgressObserver(
    private val fragment: SearchFragment
) : ((Boolean) -> Unit) {

    override fun invoke(isDownloading: Boolean) {
        fragment.binding.searchView.setInProgress(isDownloading)
    }
}
