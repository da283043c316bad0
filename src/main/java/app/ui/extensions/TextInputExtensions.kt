package app.ui.extensions

import com.google.android.material.textfield.TextInputLayout

/** The text typed into the layout's field, without leading and trailing blanks. */
fun TextInputLayout.trimmedText(): String = editText?.text?.toString()?.trim().orEmpty()
