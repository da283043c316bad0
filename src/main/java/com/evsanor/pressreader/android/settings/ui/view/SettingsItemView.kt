package com.evsanor.pressreader.android.settings.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import app.listeners2.ToolbarClickListener

/**
 * One row of the settings screen: the title given by android:title in the layout, an optional
 * description under it, and a check box shown once the screen binds a checked state or listener.
 * A tap on the row runs the action set with setItemClickListener.
 */
class SettingsItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val titleView = TextView(context)
    private val descriptionView = TextView(context)
    private val checkBox = CheckBox(context)
    private var checkedListener: ((Boolean) -> Unit)? = null

    var onClickAction: (() -> Unit)? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val padding = (16 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding / 2, padding, padding / 2)
        minimumHeight = (48 * resources.displayMetrics.density).toInt()
        val texts = LinearLayout(context)
        texts.orientation = VERTICAL
        texts.addView(titleView)
        texts.addView(descriptionView)
        addView(texts, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(checkBox)
        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.title))
        titleView.text = a.getText(0)
        a.recycle()
        descriptionView.visibility = View.GONE
        checkBox.visibility = View.GONE
        checkBox.setOnCheckedChangeListener { _, checked -> checkedListener?.invoke(checked) }
        setOnClickListener(ToolbarClickListener(8, this))
    }

    var description: CharSequence?
        get() = descriptionView.text
        set(value) {
            descriptionView.text = value
            descriptionView.visibility = if (value.isNullOrEmpty()) View.GONE else View.VISIBLE
        }

    var isChecked: Boolean
        get() = checkBox.isChecked
        set(value) {
            checkBox.visibility = View.VISIBLE
            checkBox.isChecked = value
        }

    /** A disabled row is dimmed and ignores taps and its check box. */
    var isSettingEnabled: Boolean
        get() = isEnabled
        set(value) {
            isEnabled = value
            checkBox.isEnabled = value
            alpha = if (value) 1f else 0.5f
        }

    @JvmName("applySettingEnabled")
    fun setSettingEnabled(enabled: Boolean) {
        isSettingEnabled = enabled
    }

    fun setItemClickListener(action: () -> Unit) {
        onClickAction = action
    }

    fun setCheckBoxChangedListener(listener: (Boolean) -> Unit) {
        checkBox.visibility = View.VISIBLE
        checkedListener = listener
    }

    /** Sets the check box without telling the listener. */
    fun setCheckedSilently(checked: Boolean) {
        val listener = checkedListener
        checkedListener = null
        isChecked = checked
        checkedListener = listener
    }
}
