/*
 * Checks and updates one library item's download state before subclasses act: onStart and onStop
 * run only after the state checks and flag changes made here.
 */
package app.library

import app.di4.AppContainer

abstract class ItemDownloadAction(val item: MyLibraryItem) {

    fun request(force: Boolean) {
        if (item.isDownloaded() || item.isDownloading() || (item.isDownloadPaused && !force)
        ) {
            return
        }

        // Bit 0x2 is set when forceDownload is on, Wi-Fi is connected or isDataAccessWifi is off;
        // otherwise the item is marked as waiting for Wi-Fi, and onStart runs in either case.
        if (item.forceDownload || app.access.NetworkUtils.isWifiConnected() || !AppContainer.instance().userSettings.isDataAccessWifi) {
            item.stateFlags.set(item.stateFlags.get() or 0x2)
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
        item.stateFlags.set(item.stateFlags.get() and 0x2.inv())
        km.LibraryItemEvents.notifyUpdated(item)

        onStop()
    }

    abstract fun onStop()
}
