/*
 * Settings row that shows a name and a value, inflated from settings_property_view with a divider.
 * propertyView holds the first child the inflation added. Constructors inflate the layout and bind
 * the children. Where attributes exist, they take the name text and divider hiding from the shared
 * set and the value text from the property-specific set.
 */
package com.evsanor.pressreader.android.accounts.payment.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.evsanor.pressreader.android.hc.R
import app.ui.support.layoutInflater
import styles.SettingsStyleables

/**
 * Custom ViewGroup for represent Settings Property
 *
 */
class SettingsPropertyView: FrameLayout{
    var propertyView: View
    var name: TextView
    var value: TextView
    var divider: View

    constructor(context: Context) : super(context, null) {
        this.context.layoutInflater.inflate(R.layout.settings_property_view,this)
        // The frame is empty before inflate, so child 0 is the first view that inflate added.
        propertyView = getChildAt(0)
        name = findViewById(R.id.name)
        value = findViewById(R.id.value)
        divider = findViewById(R.id.divider)
    }

    /**
     * A missing attribute makes getString return null, which empties the text the layout set. Both
     * typed arrays are recycled once read.
     */
    fun applyAttributes(attrs: AttributeSet?){
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, SettingsStyleables.settingsView, 0,0)
            name.text = typedArray.getString(1)
            if(typedArray.getBoolean(0,false)) {
                divider.visibility = INVISIBLE
            }
            typedArray.recycle()
            // Index 0 of the property set gives the value text.
            val typedArray2 = context.obtainStyledAttributes(it, SettingsStyleables.settingsPropertyView, 0,0)
            value.text = typedArray2.getString(0)
            typedArray2.recycle()
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0){
        this.context.layoutInflater.inflate(R.layout.settings_property_view,this)
        propertyView = getChildAt(0)
        name = findViewById(R.id.name)
        value = findViewById(R.id.value)
        divider = findViewById(R.id.divider)
        // Runs after all lookups, since it writes to name, divider and value.
        applyAttributes(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        this.context.layoutInflater.inflate(R.layout.settings_property_view,this)
        propertyView = getChildAt(0)
        name = findViewById(R.id.name)
        value = findViewById(R.id.value)
        divider = findViewById(R.id.divider)
        applyAttributes(attrs)
    }
}
