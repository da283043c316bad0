package com.evsanor.pressreader.android.publications.viewcontroller

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Vertical, non-reversed list. Returning false from the override below tells the caller that no
 * scroll was done.
 */
class PublicationsHubLayoutManager(context: Context): LinearLayoutManager(context, VERTICAL, false) {

    // Never scroll the list to bring a child that requests it into view.
    override fun requestChildRectangleOnScreen(
        parent: RecyclerView,
        child: View,
        rect: Rect,
        immediate: Boolean,
        focusedChildVisible: Boolean
    ) = false
}
