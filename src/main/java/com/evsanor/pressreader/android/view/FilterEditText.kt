/*
 * Edit text that drops its focus when the back key reaches it before the soft keyboard handles
 * that key.
 */
package com.evsanor.pressreader.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import androidx.appcompat.widget.AppCompatEditText

class FilterEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0 )
    : AppCompatEditText(context, attrs, defStyleAttr) {
    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.clearFocus()
        }
        // The back key is still passed to the default handling, so the keyboard can close as
        // usual.
        return super.onKeyPreIme(keyCode, event)
    }
}
