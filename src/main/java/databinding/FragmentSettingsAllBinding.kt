/*
 * Binds the settings screen: bind casts the root to ConstraintLayout, finds each of the six
 * section containers by id and hands each to its own section binding's bind, which finds that
 * section's rows. Because every section looks up ids such as tvTitle and divider only under its
 * own container, the same id may repeat across sections.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.evsanor.pressreader.android.R

/**
 * View binding of layout fragment_settins_all: the settings screen's root and its six sections.
 */
class FragmentSettingsAllBinding(
    private val rootView: ConstraintLayout,
    @JvmField val sectionDebug: SectionDebugBinding,
    @JvmField val sectionGeneral: SectionGeneralBinding,
    @JvmField val sectionHotspot: SectionHotspotBinding,
    @JvmField val sectionInfo: SectionInfoBinding,
    @JvmField val sectionPublishers: SectionPublishersBinding,
    @JvmField val sectionReading: SectionReadingBinding
) : ViewBinding {

    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentSettingsAllBinding {
            // Inflated unattached so the call returns the new root; parent, if any, only gives
            // layout params, and a null parent with attachToParent true just skips the add.
            val root = inflater.inflate(R.layout.fragment_settins_all, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): FragmentSettingsAllBinding = FragmentSettingsAllBinding(
            rootView as ConstraintLayout,
            SectionDebugBinding.bind(rootView.findViewById(R.id.sectionDebug)),
            SectionGeneralBinding.bind(rootView.findViewById(R.id.sectionGeneral)),
            SectionHotspotBinding.bind(rootView.findViewById(R.id.sectionHotspot)),
            SectionInfoBinding.bind(rootView.findViewById(R.id.sectionInfo)),
            SectionPublishersBinding.bind(rootView.findViewById(R.id.sectionPublishers)),
            SectionReadingBinding.bind(rootView.findViewById(R.id.sectionReading))
        )
    }
}
