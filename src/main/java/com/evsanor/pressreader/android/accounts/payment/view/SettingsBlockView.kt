/*
 * Vertical container for grouping settings rows. Every constructor sets vertical orientation and
 * the settings_block_bg background after the superclass has read the XML, so any orientation or
 * background given in XML is replaced.
 */
package com.evsanor.pressreader.android.accounts.payment.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.evsanor.pressreader.android.hc.R
import androidx.core.content.ContextCompat
/**
 * Custom ViewGroup for represent Settings Block
 *
 */
class SettingsBlockView: LinearLayout {

    constructor(context: Context): super(context,null){
        orientation = VERTICAL
        // ContextCompat resolves the drawable against this view's context and theme.
        background = ContextCompat.getDrawable(this.context, R.drawable.settings_block_bg)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0){
        orientation = VERTICAL
        background = ContextCompat.getDrawable(this.context, R.drawable.settings_block_bg)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        orientation = VERTICAL
        background = ContextCompat.getDrawable(this.context, R.drawable.settings_block_bg)
    }
}
