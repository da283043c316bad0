package com.evsanor.pressreader.android.v2.thumbnail.view

import android.view.View
import app.autodownload.NewspaperItem

/**
 * A tap on a thumbnail: the item opens its issue, downloading it first when needed. A tap on the
 * cover (event source 5) opens the issue once it is downloaded; a tap on the control panel under it
 * (event source 4) only starts what the item offers there.
 */
class ThumbnailClickListener(private val eventSource: Int, private val model: NewspaperItem, private val view: View) {
    operator fun invoke() {
        model.bindView(view.context, view, eventSource == 5)
    }
}
