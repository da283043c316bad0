package com.evsanor.pressreader.android.newspaperview

import io.reactivex.functions.Consumer
import logging.Logger

/** Error sink of the reader's background loads: kind 1 logs a failed article thumbnail load. */
class ViewFilter(private val kind: Int) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        Logger.error(error)
    }
}
