/*
 * Binds the reading settings section: bind casts the root to LinearLayout, uses it as both
 * rootView and container, and resolves the divider, seven rows and the title through find. Lookups
 * run in argument order and the first missing id throws NullPointerException naming its resource,
 * so no partial binding is returned.
 */
package databinding

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.settings.ui.view.SettingsItemView

/**
 * View binding of the sectionReading block of layout fragment_settins_all.
 */
class SectionReadingBinding(
    private val rootView: LinearLayout,
    @JvmField val container: LinearLayout,
    @JvmField val divider: View,
    @JvmField val itemFullScreen: SettingsItemView,
    @JvmField val itemFullScreenHighlight: SettingsItemView,
    @JvmField val itemSleep: SettingsItemView,
    @JvmField val itemSmartFlow: SettingsItemView,
    @JvmField val itemSmartZoom: SettingsItemView,
    @JvmField val itemTranslation: SettingsItemView,
    @JvmField val itemTts: SettingsItemView,
    @JvmField val tvTitle: TextView
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun bind(rootView: View): SectionReadingBinding = SectionReadingBinding(
            rootView as LinearLayout,
            rootView,
            find(rootView, R.id.divider),
            find(rootView, R.id.itemFullScreen),
            find(rootView, R.id.itemFullScreenHighlight),
            find(rootView, R.id.itemSleep),
            find(rootView, R.id.itemSmartFlow),
            find(rootView, R.id.itemSmartZoom),
            find(rootView, R.id.itemTranslation),
            find(rootView, R.id.itemTts),
            find(rootView, R.id.tvTitle)
        )

        /**
         * The search covers this section's subtree only, so divider and tvTitle here are this
         * section's own views even though other sections reuse those ids.
         */
        private fun <T : View> find(rootView: View, id: Int): T =
            rootView.findViewById(id)
                ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
    }
}
