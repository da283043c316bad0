/*
 * Wraps layout pr_settings. inflate builds the view tree and optionally adds it to a parent, and
 * bind pairs its LinearLayout root with its toolbar.
 */
package com.evsanor.pressreader.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.viewbinding.ViewBinding
import com.evsanor.pressreader.android.R

/**
 * View binding of layout pr_settings: the settings toolbar above the menu and section panes.
 */
class PrSettingsBinding(private val rootView: LinearLayout, @JvmField val toolbar: Toolbar) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): PrSettingsBinding {
            // The view is attached by hand after inflation so that bind gets the layout's root.
            // attachToParent true with a null parent throws at parent!!.
            val root = inflater.inflate(R.layout.pr_settings, parent, false)
            if (attachToParent) parent!!.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): PrSettingsBinding =
            PrSettingsBinding(rootView as LinearLayout, rootView.findViewById(R.id.toolbar))
    }
}
