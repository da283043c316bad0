/*
 * Describes a promo that reports whether it is available, renders a banner view and exposes its
 * state as a Flag.
 */
package app.reader.trial

import android.view.View
import android.view.ViewGroup
import analytics3.ReaderEventListener.HomeTab
import app.access.Resource
import app.publications5.BannerSlot

interface PromoProvider {
    fun createView(parent : ViewGroup, slot : BannerSlot, trackingPageName: HomeTab) : View?

    fun isAvailable() : Boolean

    fun getState() : Resource<out Flag>

    fun requestState(callback: (Resource<out Flag>) -> Unit)

    /**
     * Does nothing when the promo is unavailable. A Success state is passed on at once; otherwise
     * requestState is used, and the listener runs only if the result has data.
     */
    fun observeState(l : (Flag)->Unit) {
        val state = getState()
        if (isAvailable()) {
            if (state is Resource.Success) {
                l(state.data)
            } else {
                requestState { it.data?.let(l) }
            }
        }
    }
}
