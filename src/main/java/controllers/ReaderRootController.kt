package controllers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/** The empty root of the reader's dialog container; controllers the reader opens go above it. */
class ReaderRootController(args: Bundle? = null) : ReaderController(args) {
    constructor() : this(null)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        return FrameLayout(container.context)
    }
}
