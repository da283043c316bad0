package com.evsanor.pressreader.android.accounts.payment.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ListAdapter
import android.widget.ListPopupWindow
import app.ui.listeners2.ClickHandler
import app.ui.listeners2.SpinnerDismissListener
import app.ui.listeners2.SpinnerFocusListener
import app.ui.listeners2.SpinnerItemClickListener
import app.ui.listeners2.SpinnerLayoutListener
import com.evsanor.pressreader.android.hc.R

/**
 * A form field that looks like a text input and takes its value from a drop-down list (card expiry
 * month and year, country). A tap opens the list under the field; picking an entry shows its text
 * in the field and makes it the selected item, as Spinner does.
 */
open class EditTextSpinner @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /** The text field showing the selected entry; it takes no typing. */
    @JvmField val inputView: EditText = EditText(context).apply {
        id = R.id.spinner_view
        isFocusableInTouchMode = false
        isCursorVisible = false
        keyListener = null
    }

    @JvmField val popup: ListPopupWindow = ListPopupWindow(context)

    /** Told of each picked entry before it is selected. */
    @JvmField var itemClickListener: AdapterView.OnItemClickListener? = null

    /** Told when the field gains focus, and loses it when the list closes. */
    @JvmField var focusChangeListener: OnFocusChangeListener? = null

    private var adapter: ListAdapter? = null

    var selectedItemPosition: Int = -1
        private set

    val selectedItem: Any?
        get() = adapter?.takeIf { selectedItemPosition in 0 until it.count }?.getItem(selectedItemPosition)

    val popupWindow: ListPopupWindow
        get() = popup

    init {
        addView(inputView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popup.anchorView = inputView
        popup.isModal = true
        popup.setOnItemClickListener(SpinnerItemClickListener(this))
        popup.setOnDismissListener(SpinnerDismissListener(this, inputView))
        inputView.setOnClickListener(ClickHandler(0, this, inputView))
        inputView.onFocusChangeListener = SpinnerFocusListener(this)
        addOnLayoutChangeListener(SpinnerLayoutListener(this, inputView))
    }

    fun setAdapter(adapter: ListAdapter?) {
        this.adapter = adapter
        popup.setAdapter(adapter)
    }

    fun setSelection(position: Int) {
        selectedItemPosition = position
        inputView.setText(selectedItem?.toString() ?: "")
    }
}
