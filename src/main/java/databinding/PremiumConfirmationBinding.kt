/*
 * Binds layout premium_confirmation, taken from the hc package's R, to typed references: inflate
 * builds the tree and bind finds its seven views by id under the root. The constructor is private,
 * so bind is the only way to build one; the root stays a plain View and is not cast.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.evsanor.pressreader.android.hc.R
import com.google.android.material.button.MaterialButton

/**
 * View binding of layout premium_confirmation (what the Android build generates from it).
 */
class PremiumConfirmationBinding private constructor(
    private val rootView: View,
    val ivOrder: ImageView,
    val cvImageContainer: ImageView,
    val tvTitle: TextView,
    val tvSubtitle: TextView,
    val tvSubtitleWarning: TextView,
    val btnAction: MaterialButton,
    val tvNotNowButton: TextView
) : ViewBinding {

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): PremiumConfirmationBinding {
            // Unattached inflation returns the new root itself; the parent, if any, only supplies
            // layout params, and a null parent skips the add below.
            val root = inflater.inflate(R.layout.premium_confirmation, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(root: View): PremiumConfirmationBinding = PremiumConfirmationBinding(
            root,
            root.findViewById(R.id.iv_order),
            root.findViewById(R.id.cv_image_container),
            root.findViewById(R.id.tv_title),
            root.findViewById(R.id.tv_subtitle),
            root.findViewById(R.id.tv_subtitle_warning),
            root.findViewById(R.id.btn_action),
            root.findViewById(R.id.tv_not_now_button)
        )
    }
}
