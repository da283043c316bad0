/*
 * Callback for one interest cell's loaded string. A null result is dropped. The listener is called
 * only while the cell's tag still equals the position the callback was created for, so a cell
 * rebound to another item ignores the late result.
 */
package com.evsanor.pressreader.android.publications.view

import kotlin.jvm.internal.Lambda
import publications.PublicationAdapter

class InterestCellCallback(
        val cell: SearchResultsInterestCell,
        val position: Int,
        val listener: ListenerHolder,
        val width: Int
) : Function1<String?, Unit>, Lambda<Unit>(1) {

    override fun invoke(result: String?) {
        result ?: return
        if (cell.tag == position) {
            listener.listener?.onResultsLoaded(result, width, PublicationAdapter(cell, position))
        }
    }
}
