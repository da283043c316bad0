/*
 * Settings row with a label, a description line, a SwitchCompat and a divider, inflated from
 * settings_checkbox_view. Each constructor inflates the layout into this view and binds the four
 * children by id. The constructors that take attributes then apply the shared settings attributes.
 * Only the label text and divider visibility come from XML, so callers must set the description
 * and the checked state.
 */
package com.evsanor.pressreader.android.accounts.payment.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.evsanor.pressreader.android.hc.R
import app.ui.support.layoutInflater
import styles.SettingsStyleables

/**
 * Custom ViewGroup for represent Settings CheckBox
 *
 */
class SettingsCheckBoxView: FrameLayout{
    var name: TextView
    var description: TextView
    val checkBox: SwitchCompat
    var divider: View

    constructor(context: Context) : super(context, null) {
        this.context.layoutInflater.inflate(R.layout.settings_checkbox_view,this)
        name = findViewById(R.id.name)
        description = findViewById(R.id.description)
        // settings_checkbox_view holds the checkbox under the id checkbox.
        checkBox = findViewById(R.id.checkbox)
        divider = findViewById(R.id.divider)
    }

    /**
     * Null attrs leave the views as inflated. Index 1 gives the label, and index 0 set to true
     * hides the divider while it keeps its space. If the label attribute is missing, getString
     * returns null and the label text becomes empty.
     */
    fun applyAttributes(attrs: AttributeSet?){
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, SettingsStyleables.settingsView, 0,0)
            name.text = typedArray.getString(1)
            if(typedArray.getBoolean(0,false)) {
                divider.visibility = INVISIBLE
            }
            typedArray.recycle()
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0){
        this.context.layoutInflater.inflate(R.layout.settings_checkbox_view,this)
        name = findViewById(R.id.name)
        description = findViewById(R.id.description)
        checkBox = findViewById(R.id.checkbox)
        divider = findViewById(R.id.divider)
        // Runs after binding, so name and divider are already set when it writes to them.
        applyAttributes(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        this.context.layoutInflater.inflate(R.layout.settings_checkbox_view,this)
        name = findViewById(R.id.name)
        description = findViewById(R.id.description)
        checkBox = findViewById(R.id.checkbox)
        divider = findViewById(R.id.divider)
        applyAttributes(attrs)
    }
}
