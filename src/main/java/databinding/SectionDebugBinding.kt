/*
 * Binds the debug settings section, whose root must be a LinearLayout: bind passes the root both
 * as rootView and as container, then looks up each row through find, which throws
 * NullPointerException naming the resource when an id is missing. Four further rows are looked up
 * in property initialisers as the object is built, not through find.
 */
package databinding

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.settings.ui.view.SettingsItemView

/**
 * View binding of the sectionDebug block of layout fragment_settins_all.
 */
class SectionDebugBinding(
    private val rootView: LinearLayout,
    @JvmField val container: LinearLayout,
    @JvmField val itemDebugMode: SettingsItemView,
    @JvmField val itemInternalCommand: SettingsItemView,
    @JvmField val itemMockEink: SettingsItemView,
    @JvmField val itemOnboardingFullReset: SettingsItemView,
    @JvmField val itemOnboardingSkipReset: SettingsItemView,
    @JvmField val itemResetHotspot: SettingsItemView,
    @JvmField val itemServiceName: SettingsItemView,
    @JvmField val tvTitle: TextView
) : ViewBinding {

    /**
     * Found under this section's root alone, after the constructor parameters are set; the lookup
     * does not go through find, so a missing id gets no Missing-required-view message.
     */
    @JvmField
    val itemCustomService: SettingsItemView = rootView.findViewById(R.id.itemCustomService)

    @JvmField
    val itemRefreshSession: SettingsItemView = rootView.findViewById(R.id.itemRefreshSession)

    @JvmField
    val itemResetSession: SettingsItemView = rootView.findViewById(R.id.itemResetSession)

    @JvmField
    val itemResetCache: SettingsItemView = rootView.findViewById(R.id.itemResetCache)

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun bind(rootView: View): SectionDebugBinding = SectionDebugBinding(
            rootView as LinearLayout,
            rootView,
            find(rootView, R.id.itemDebugMode),
            find(rootView, R.id.itemInternalCommand),
            find(rootView, R.id.itemMockEink),
            find(rootView, R.id.itemOnboardingFullReset),
            find(rootView, R.id.itemOnboardingSkipReset),
            find(rootView, R.id.itemResetHotspot),
            find(rootView, R.id.itemServiceName),
            find(rootView, R.id.tvTitle)
        )

        /**
         * T is inferred from the parameter each call fills, so results need no cast; the elvis
         * turns a missing view into the exception.
         */
        private fun <T : View> find(rootView: View, id: Int): T =
            rootView.findViewById(id)
                ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
    }
}
