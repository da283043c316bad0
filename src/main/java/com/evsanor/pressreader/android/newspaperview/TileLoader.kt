package com.evsanor.pressreader.android.newspaperview

import io.reactivex.functions.Consumer
import java.lang.ref.WeakReference

/**
 * Ends the overlay's tile poll (PageOverlay.loadTilesAsync): once the poll's check passes, the
 * render view, if still alive, is drawn again with the overlay's page.
 */
class TileLoader(private val overlay: PageOverlay, private val view: WeakReference<BaseRenderView>?) : Consumer<Long> {
    override fun accept(tick: Long) {
        if (overlay.page != null) {
            view?.get()?.postInvalidate()
        }
    }
}
