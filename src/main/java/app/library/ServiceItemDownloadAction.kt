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

        // Starting uses itemId, while stop below uses downloadId.
        AppContainer.instance().downloadService.start(item.itemId)
    }

    override fun onStop() {
        val log = logging.Logger.DEFAULT
        log.tag("MyLibraryItemDownloadingViaService")
        log.d("stopDownloadingProcess")

        AppContainer.instance().downloadService.stop(item.downloadId)
    }

}
