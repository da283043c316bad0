/*
 * Hooks up a click handler once inflation has added the toolbar's children. A ClickDispatcher2
 * created with this toolbar handles the back button; a layout without that view gets no handler.
 */
package com.evsanor.pressreader.android.localstore

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import app.actions2.ClickDispatcher2
import com.evsanor.pressreader.android.R

/** The local store's toolbar: its back button (localstoretb_back) leaves the screen. */
class LocalStoreToolBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    override fun onFinishInflate() {
        super.onFinishInflate()
        findViewById<View>(R.id.localstoretb_back)?.setOnClickListener(ClickDispatcher2(5, this))
    }
}
