/*
 * Binds the publishers settings section: bind casts the root to LinearLayout, uses it as both
 * rootView and container, and resolves the divider, the one publishers row and the title through
 * find, which throws NullPointerException at the first missing id.
 */
package databinding

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.settings.ui.view.SettingsItemView

/**
 * View binding of the sectionPublishers block of layout fragment_settins_all.
 */
class SectionPublishersBinding(
    private val rootView: LinearLayout,
    @JvmField val container: LinearLayout,
    @JvmField val divider: View,
    @JvmField val itemPublishers: SettingsItemView,
    @JvmField val tvTitle: TextView
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun bind(rootView: View): SectionPublishersBinding = SectionPublishersBinding(
            rootView as LinearLayout,
            rootView,
            find(rootView, R.id.divider),
            find(rootView, R.id.itemPublishers),
            find(rootView, R.id.tvTitle)
        )

        /**
         * Searches only this section's subtree, so ids reused by the other sections do not clash.
         */
        private fun <T : View> find(rootView: View, id: Int): T =
            rootView.findViewById(id)
                ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
    }
}
