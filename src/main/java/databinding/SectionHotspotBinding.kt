/*
 * Binds the hotspot settings section: bind casts the root to LinearLayout, passes it as both
 * rootView and container, and resolves the divider, three rows and the title through find, which
 * throws NullPointerException at the first missing id.
 */
package databinding

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.settings.ui.view.SettingsItemView

/**
 * View binding of the sectionHotspot block of layout fragment_settins_all.
 */
class SectionHotspotBinding(
    private val rootView: LinearLayout,
    @JvmField val container: LinearLayout,
    @JvmField val divider: View,
    @JvmField val itemHotSpot: SettingsItemView,
    @JvmField val itemLocation: SettingsItemView,
    @JvmField val itemSponsor: SettingsItemView,
    @JvmField val tvTitle: TextView
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun bind(rootView: View): SectionHotspotBinding = SectionHotspotBinding(
            rootView as LinearLayout,
            rootView,
            find(rootView, R.id.divider),
            find(rootView, R.id.itemHotSpot),
            find(rootView, R.id.itemLocation),
            find(rootView, R.id.itemSponsor),
            find(rootView, R.id.tvTitle)
        )

        /**
         * Searches only this section's subtree, so the divider and tvTitle ids shared with other
         * sections still resolve here; T is inferred from the constructor parameter each call
         * fills.
         */
        private fun <T : View> find(rootView: View, id: Int): T =
            rootView.findViewById(id)
                ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
    }
}
