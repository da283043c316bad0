/*
 * Maps the fragment_hotspot_welcome layout's CardView root and its five child views onto typed
 * fields. inflate passes its three arguments on to HotspotWelcomeBindingInflater.invoke. bind
 * casts the given root to CardView, so a root of any other type throws ClassCastException.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.viewbinding.ViewBinding
import app.ui4.HotspotWelcomeBindingInflater
import com.evsanor.pressreader.android.R
import com.google.android.material.button.MaterialButton

/**
 * View binding of layout fragment_hotspot_welcome.
 */
class FragmentHotspotWelcomeBinding(
    private val rootView: CardView,
    @JvmField val btnContinue: MaterialButton,
    @JvmField val ivClose: ImageView,
    @JvmField val tvDescription: TextView,
    @JvmField val tvTime: TextView,
    @JvmField val tvTitle: TextView
) : ViewBinding {

    override fun getRoot(): CardView = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): FragmentHotspotWelcomeBinding =
            HotspotWelcomeBindingInflater.invoke(inflater, parent, attachToParent)

        /**
         * bind works on a view tree that already exists and inflates nothing itself. Each id is
         * searched for by findViewById beneath rootView only, in the same order as the
         * constructor's parameters.
         */
        @JvmStatic
        fun bind(rootView: View): FragmentHotspotWelcomeBinding = FragmentHotspotWelcomeBinding(
            rootView as CardView,
            rootView.findViewById(R.id.btnContinue),
            rootView.findViewById(R.id.iv_close),
            rootView.findViewById(R.id.tv_description),
            rootView.findViewById(R.id.tv_time),
            rootView.findViewById(R.id.tv_title)
        )
    }
}
