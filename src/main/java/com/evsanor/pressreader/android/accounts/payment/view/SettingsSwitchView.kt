/*
 * Settings row with a label, a SwitchCompat and a divider, inflated from settings_switch_view.
 * Each constructor inflates the layout and binds the children by id. The constructors that take
 * attributes then apply the shared settings attributes for label text and divider hiding. The
 * switch state is not read from XML.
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
 * Custom ViewGroup for represent Settings Switch
 *
 */
class SettingsSwitchView: FrameLayout{
    var name: TextView
    /**
     * Read-only reference, so callers set checked state and listeners on this one SwitchCompat.
     */
    val switch: SwitchCompat
    var divider: View

    constructor(context: Context) : super(context, null) {
        this.context.layoutInflater.inflate(R.layout.settings_switch_view,this)
        name = findViewById(R.id.name)
        switch = findViewById(R.id.switch_view)
        divider = findViewById(R.id.divider)
    }

    /**
     * Null attrs change nothing. Index 1 sets the label, and a missing value empties it. Index 0
     * set to true makes the divider INVISIBLE, so it still takes space.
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
        this.context.layoutInflater.inflate(R.layout.settings_switch_view,this)
        name = findViewById(R.id.name)
        switch = findViewById(R.id.switch_view)
        divider = findViewById(R.id.divider)
        // Called after binding, so name and divider already refer to inflated views.
        applyAttributes(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        this.context.layoutInflater.inflate(R.layout.settings_switch_view,this)
        name = findViewById(R.id.name)
        switch = findViewById(R.id.switch_view)
        divider = findViewById(R.id.divider)
        applyAttributes(attrs)
    }
}
