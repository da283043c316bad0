/*
 * Settings row that inflates settings_action_view into itself and exposes its name label and
 * divider. Each constructor inflates the layout and looks up the two children. The constructors
 * that take attributes then apply XML settings: name text and divider hiding from the shared
 * settings attribute set, and horizontal centering of the name from the action-specific set.
 */
package com.evsanor.pressreader.android.accounts.payment.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.evsanor.pressreader.android.hc.R
import app.ui.support.layoutInflater
import styles.SettingsStyleables

/**
 * Custom ViewGroup for represent Settings Action
 *
 */
class SettingsActionView: FrameLayout{
    var name: TextView
    var divider: View

    /**
     * Takes no attributes, so the label keeps whatever text the layout gives it.
     */
    constructor(context: Context) : super(context, null) {
        this.context.layoutInflater.inflate(R.layout.settings_action_view,this)
        name = findViewById(R.id.name)
        divider = findViewById(R.id.divider)
    }

    /**
     * Does nothing when attrs is null. Index 1 of the shared set is the label text, and index 0
     * set to true makes the divider INVISIBLE, so it still takes up space. Each typed array is
     * recycled after it has been read.
     */
    fun applyAttributes(attrs: AttributeSet?){
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, SettingsStyleables.settingsView, 0,0)
            name.text = typedArray.getString(1)
            if(typedArray.getBoolean(0,false)) {
                divider.visibility = INVISIBLE
            }
            typedArray.recycle()

            val typedArrayE = context.obtainStyledAttributes(it, SettingsStyleables.settingsActionView, 0,0)
            if(typedArrayE.getBoolean(0, false)){
                name.gravity = Gravity.CENTER_HORIZONTAL
            }

            typedArrayE.recycle()
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0){
        this.context.layoutInflater.inflate(R.layout.settings_action_view,this)
        name = findViewById(R.id.name)
        divider = findViewById(R.id.divider)
        // Must come after the findViewById calls, because applyAttributes writes to name and
        // divider.
        applyAttributes(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        this.context.layoutInflater.inflate(R.layout.settings_action_view,this)
        name = findViewById(R.id.name)
        divider = findViewById(R.id.divider)
        applyAttributes(attrs)
    }
}
