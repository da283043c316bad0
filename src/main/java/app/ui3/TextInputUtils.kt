/*
 * trimmedText returns the field's text with leading and trailing control characters and spaces
 * removed, or an empty string when the layout, its EditText or its text is null.
 */
package app.ui3

import android.view.View
import androidx.core.view.ViewCompat
import app.talverex.MiscCallbacks
import com.google.android.material.textfield.TextInputLayout

/**
 * Returns the inputted text with surrounding whitespace removed.
 */
fun TextInputLayout?.trimmedText(): String = this?.editText?.text?.toString()?.trim(WhitespaceCharPredicate.WHITESPACE) ?: ""

fun View.applyTopAndBottomWindowInsets() {
    ViewCompat.setOnApplyWindowInsetsListener(this, InsetsPaddingListener(this))
}

fun View.clearWindowInsets() {
    // This replaces any earlier listener, including the one applyTopAndBottomWindowInsets
    // installs, with MiscCallbacks.
    ViewCompat.setOnApplyWindowInsetsListener(this, MiscCallbacks())
}
