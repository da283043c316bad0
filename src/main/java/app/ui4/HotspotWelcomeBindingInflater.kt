/*
 * Builds FragmentHotspotWelcomeBinding by hand. It inflates fragment_hotspot_welcome, finds each
 * required child with a recursive id search and throws with the resource name as soon as one is
 * missing. Its three-argument invoke has the shape that HotspotWelcomeFragment returns from
 * getBindingInflater.
 */
package app.ui4

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import app.binding.FragmentHotspotWelcomeBinding
import app.util.ViewHelpers
import com.google.android.material.button.MaterialButton
import com.evsanor.pressreader.android.hc.R

internal object HotspotWelcomeBindingInflater :
    Function3<LayoutInflater, ViewGroup?, Boolean, FragmentHotspotWelcomeBinding> {

    override fun invoke(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentHotspotWelcomeBinding {
        // Inflated without attaching, then added by hand when attachToParent is true; parent must
        // be non-null in that case, or the !! throws.
        val root: View = inflater.inflate(R.layout.fragment_hotspot_welcome, parent, false)
        if (attachToParent) {
            parent!!.addView(root)
        }
        val v: View = root
        // id is reassigned before each lookup, so the error branch names the view that was just
        // searched for.
        var id = R.id.btnContinue
        val btnContinue = ViewHelpers.findViewByIdRecursive(id, v) as MaterialButton? ?: run {
            val name = v.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: $name")
        }

        id = R.id.iv_close
        val ivClose = ViewHelpers.findViewByIdRecursive(id, v) as ImageView? ?: run {
            val name = v.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: $name")
        }

        // toolbar_logo must be present, but the binding does not keep it.
        id = R.id.toolbar_logo
        val icon = ViewHelpers.findViewByIdRecursive(id, v) as ImageView? ?: run {
            val name = v.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: $name")
        }

        id = R.id.tv_description
        val tvDescription = ViewHelpers.findViewByIdRecursive(id, v) as TextView? ?: run {
            val name = v.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: $name")
        }

        id = R.id.tv_time
        val tvTime = ViewHelpers.findViewByIdRecursive(id, v) as TextView? ?: run {
            val name = v.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: $name")
        }

        id = R.id.tv_title
        val tvTitle = ViewHelpers.findViewByIdRecursive(id, v) as TextView? ?: run {
            val name = v.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: $name")
        }

        // The layout root must be a CardView, or this cast throws ClassCastException.
        return FragmentHotspotWelcomeBinding(
            root as CardView,
            btnContinue,
            ivClose,
            tvDescription,
            tvTime,
            tvTitle
        )
    }
}
