package app.library

import app.di4.AppContainer

class ServiceItemDownloadAction(item: MyLibraryItem) : ItemDownloadAction(item) {

    /**
     * flags is accepted but ignored.
     */
    constructor(item: MyLibraryItem, flags: Int) : this(item)

    override fun onStart() {
        val log = logging.Logger.DEFAULT
        log.tag("MyLibraryItemDownloadingViaService")
        log.d("startDownloadingProcess")

        // Starting uses the row id, while stop below uses the id the download service keys items by.
        AppContainer.instance().downloadController.startDownload(item.rowId)
    }

    override fun onStop() {
        val log = logging.Logger.DEFAULT
        log.tag("MyLibraryItemDownloadingViaService")
        log.d("stopDownloadingProcess")

        AppContainer.instance().downloadController.stopDownload(item.downloadedBytes)
    }

}
