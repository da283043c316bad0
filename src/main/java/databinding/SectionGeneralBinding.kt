/*
 * Binds the general settings section, whose root must be a LinearLayout: bind passes that root as
 * both rootView and container, then resolves eleven rows and the title through find, which throws
 * NullPointerException naming the resource of the first missing id. The auto-download row is
 * resolved separately in a property initialiser when the object is built.
 */
package databinding

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.settings.ui.view.SettingsItemView

/**
 * View binding of the sectionGeneral block of layout fragment_settins_all.
 */
class SectionGeneralBinding(
    private val rootView: LinearLayout,
    @JvmField val container: LinearLayout,
    @JvmField val itemAccordion: SettingsItemView,
    @JvmField val itemDataAccess: SettingsItemView,
    @JvmField val itemDataManagement: SettingsItemView,
    @JvmField val itemDelivery: SettingsItemView,
    @JvmField val itemInternalStorage: SettingsItemView,
    @JvmField val itemNotifications: SettingsItemView,
    @JvmField val itemRemoveIssues: SettingsItemView,
    @JvmField val itemStartScreen: SettingsItemView,
    @JvmField val itemStoragePath: SettingsItemView,
    @JvmField val itemTheme: SettingsItemView,
    @JvmField val itemTips: SettingsItemView,
    @JvmField val tvTitle: TextView
) : ViewBinding {

    /**
     * Looked up in its initialiser rather than by bind, after the constructor parameters are set
     * and only under this section's root; it does not pass through find.
     */
    @JvmField
    val itemAutoDownload: SettingsItemView = rootView.findViewById(R.id.itemAutoDownload)

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun bind(rootView: View): SectionGeneralBinding = SectionGeneralBinding(
            rootView as LinearLayout,
            rootView,
            find(rootView, R.id.itemAccordion),
            find(rootView, R.id.itemDataAccess),
            find(rootView, R.id.itemDataManagement),
            find(rootView, R.id.itemDelivery),
            find(rootView, R.id.itemInternalStorage),
            find(rootView, R.id.itemNotifications),
            find(rootView, R.id.itemRemoveIssues),
            find(rootView, R.id.itemStartScreen),
            find(rootView, R.id.itemStoragePath),
            find(rootView, R.id.itemTheme),
            find(rootView, R.id.itemTips),
            find(rootView, R.id.tvTitle)
        )

        /**
         * findViewById searches the section root and its descendants only, so ids such as tvTitle
         * resolve within this section even though other sections reuse them.
         */
        private fun <T : View> find(rootView: View, id: Int): T =
            rootView.findViewById(id)
                ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
    }
}
