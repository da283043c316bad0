/*
 * Inflates the library toolbar layout into itself and holds a CompositeDisposable that is cleared
 * each time the view leaves the window.
 */
package com.evsanor.pressreader.android.mylibrary

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.evsanor.pressreader.android.hc.R
import io.reactivex.disposables.CompositeDisposable

class ToolbarActionsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) :
    FrameLayout(context, attrs) {
    companion object {
        const val unsetValue = 0
    }

    /**
     * Public so callers can add subscriptions. clear, unlike dispose, leaves the composite usable
     * after reattachment.
     */
    val disposables = CompositeDisposable()


    init {
        LayoutInflater.from(context)
            .inflate(R.layout.my_library_toolbar, this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Clears the disposables after the base detach runs, tying them to window attachment.
        disposables.clear()
    }
}
