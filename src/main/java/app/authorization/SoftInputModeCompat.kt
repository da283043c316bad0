package app.authorization

import android.view.Window
import android.view.WindowManager

/**
 * Soft input mode of a window that showed the sign-in form: restore() puts the adjust part back to
 * adjust-nothing (the form used resize while shown) and keeps the window's state bits.
 */
object SoftInputModeCompat {
    @JvmStatic
    fun restore(window: Window) {
        val state = window.attributes.softInputMode and WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE
        window.setSoftInputMode(state or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
    }
}
