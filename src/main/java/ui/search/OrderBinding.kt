/*
 * Inflates or wraps the order screen's layout and holds its views. inflate always inflates without
 * attaching, attaches the root itself when asked and hands it to bind. bind looks up each view by
 * id and passes the results to the private constructor by position, so the constructor's
 * parameters and bind's lookups must stay in the same order. logoLoader is not filled by bind; it
 * stays null unless a caller sets it.
 */
package ui.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.viewbinding.ViewBinding
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.dalravan.presentation.DalraVanBannerView
import com.evsanor.pressreader.android.core.dalravan.presentation.MiroVikLogoView
import com.evsanor.pressreader.android.view.IssuesRemainingView
import com.evsanor.pressreader.android.view.OrderImageTitleLayout
import com.evsanor.pressreader.android.view.OrderImageView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.button.MaterialButton

/**
 * The order screen's views (layout fragment_order). Nullable fields are views that only some
 * layout variants hold (the tablet and large-landscape ones).
 */
class OrderBinding private constructor(
    private val rootView: View,
    val orderAppbar: AppBarLayout?,
    val toolbar: Toolbar,
    val searchBar: View,
    val toolbarMasthead: ImageView,
    val toolbarListen: ImageButton?,
    val shareButton: ImageButton?,
    val orderscreenFollowButton: MaterialButton,
    val content: View,
    val orderRootScrollViewLargeLand: View?,
    val header: View,
    val referenceView: View?,
    val imageContainer: View,
    val thumbnailFrame: FrameLayout,
    val orderThumbnail: OrderImageView,
    val orderImageTitle: OrderImageTitleLayout?,
    val orderImageTouchArea: View?,
    val orderMiroVikLogo: MiroVikLogoView,
    val date: TextView?,
    val tvBalance: TextView,
    val remaining: TextView,
    val issuesRemaining: IssuesRemainingView,
    val supplementHeader: View?,
    val orderSupplementContainer: LinearLayout,
    val banner: DalraVanBannerView?,
) : ViewBinding {

    /** The masthead logo loader of layout variants that hold one (none of this app's layouts). */
    var logoLoader: com.evsanor.pressreader.android.view.LogoLoaderLayout? = null

    /**
     * The view given to bind, which is the layout's own root when inflate made it.
     */
    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): OrderBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): OrderBinding {
            // Inflating with attachToRoot false and adding the root below means bind always gets
            // the layout's root; with true, LayoutInflater would return the parent instead.
            val root = inflater.inflate(R.layout.fragment_order, parent, false)
            // With attachToParent set but a null parent, nothing is attached and the binding is
            // still returned.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Arguments are matched by position, not name: a new view needs its parameter and its
         * lookup at the same place. A view absent from the current layout variant comes back null
         * from findViewById.
         */
        @JvmStatic
        fun bind(root: View): OrderBinding = OrderBinding(
            root,
            root.findViewById(R.id.order_appbar),
            root.findViewById(R.id.toolbar),
            root.findViewById(R.id.search_bar),
            root.findViewById(R.id.toolbar_masthead),
            root.findViewById(R.id.toolbar_listen),
            root.findViewById(R.id.share_button),
            root.findViewById(R.id.orderscreen_follow_button),
            root.findViewById(R.id.content),
            root.findViewById(R.id.order_root_scroll_view_large_land),
            root.findViewById(R.id.header),
            root.findViewById(R.id.reference_view),
            root.findViewById(R.id.image_container),
            root.findViewById(R.id.thumbnail_frame),
            root.findViewById(R.id.order_thumbnail),
            root.findViewById(R.id.order_image_title),
            root.findViewById(R.id.order_image_touch_area),
            root.findViewById(R.id.order_mirovik_logo),
            root.findViewById(R.id.date),
            root.findViewById(R.id.tv_balance),
            root.findViewById(R.id.remaining),
            root.findViewById(R.id.issues_remaining),
            root.findViewById(R.id.supplement_header),
            root.findViewById(R.id.order_supplement_container),
            root.findViewById(R.id.banner),
        )
    }
}
