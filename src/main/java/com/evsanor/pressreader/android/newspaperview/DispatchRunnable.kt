/*
 * Runs an RxJava Action chosen by type. Type 0 invalidates a BaseRenderView. Any other type
 * repeats the search for the view model's current filter text, but only if that text is not empty.
 */
package com.evsanor.pressreader.android.newspaperview

import app.content.events.PublicationsSearchViewModel
import io.reactivex.functions.Action

class DispatchRunnable(@JvmField val type: Int, @JvmField val target: Any) : Action {
    override fun run() {
        when(type) {
            0 -> {
                (target as BaseRenderView).postInvalidate()
            }
            else -> {
                val m = target as PublicationsSearchViewModel
                val query = m.buildFilter().searchText
                if (query != null && query.length != 0) {
                    m.searchRepository.search(query)
                }
            }
        }
    }
}
