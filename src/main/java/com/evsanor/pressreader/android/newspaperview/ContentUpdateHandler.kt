package com.evsanor.pressreader.android.newspaperview

import app.di4.AppContainer
import io.reactivex.functions.Consumer

/**
 * When a publication's content changed, the library is refreshed so its issues show the update.
 */
class ContentUpdateHandler : Consumer<String> {
    override fun accept(cid: String) {
        val library = AppContainer.instance().libraryController
        if (library.getItemsByCid(cid).isNotEmpty()) {
            library.refreshAsync()
        }
    }
}
