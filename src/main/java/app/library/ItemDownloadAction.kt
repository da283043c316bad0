package app.library

import app.di4.AppContainer

abstract class ItemDownloadAction(val item: MyLibraryItem) {

    fun request(force: Boolean) {
        // Does nothing if the item is already downloaded or downloading. A paused download is
        // resumed only when forced.
        if (item.isDownloaded() || item.isDownloading() || (item.isDownloadPaused() && !force)
        ) {
            return
        }

        // Bit 0x2 is set when cellular is allowed, the device is on Wi-Fi, or Wi-Fi-only is off.
        // Otherwise the item waits for Wi-Fi, and onStart runs in both cases.
        if (item.cellularAllowed || app.access.NetworkUtils.isWifi() || !AppContainer.instance().downloadSettings.isWifiOnly()) {
            item.syncState.set(item.syncState.get() or 0x2)
        } else {
            item.markWaitingForWifi()
        }

        onStart()
    }

    abstract fun onStart()


    fun stop() {
        if (!item.isDownloading()) {
            return
        }

        item.cancelDownload()
        // Bit 0x2 is cleared after cancelDownload, and listeners are notified before onStop.
        item.syncState.set(item.syncState.get() and 0x2.inv())
        km.LibraryItemEvents.notifyStateChanged(item.syncState.get(), item.itemId)

        onStop()
    }

    abstract fun onStop()
}
