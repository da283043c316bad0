/*
 * Shows extra navigation items as a list inside a transparent dialog. NavigationBarManager adds
 * the items and sets their selected flags. Each show() builds a new dialog and binds only the
 * visible items through an inline adapter. It places the list either at the bottom right or next
 * to the more button. Row clicks go through NavigationItemClickListener, which calls back into
 * dismiss().
 */
package app.nav

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.di4.AppContainer
import display.DisplayUtils
import logging.Logger
import app.nav.NavigationBarManager.NavigationButtonType
import app.nav.NavigationBarManager.NavigationTitleMapper
import app.nav.NavigationBarManager.NavigationTitleProvider
import com.evsanor.pressreader.android.hc.R

class NavigationPopupController(val activity: Activity, analyticsMapper: NavigationTitleMapper) {

    val titleMapper: NavigationTitleProvider = analyticsMapper
    /**
     * Read once, at construction, from the application resources. show() adds it to its margins.
     */
    val bottomBarHeight: Int
    /**
     * Filled by the caller. The adapter reads it on every count and bind, so the list reflects the
     * items at binding time.
     */
    val items: ArrayList<PopupItem>
    /**
     * Holds the dialog built by the latest show(). dismiss() sets it back to null.
     */
    var popupDialog: PopupDialog? = null

    init {
        items = ArrayList()
        bottomBarHeight = AppContainer.instance().appContext.resources
            .getDimensionPixelOffset(R.dimen.nav_bar_bottom_fixed_size)
    }

    class PopupItem {
        var buttonType: NavigationButtonType? = null
        var titleResId: Int = 0
        var iconResId: Int = 0
        var badgeResId: Int = 0
        var clickListener: View.OnClickListener? = null
        var hasBadge: Boolean = false
        var visible: Boolean = false
        var enabled: Boolean = false
        var selected: Boolean = false
    }

    /**
     * Any Throwable raised while dismissing is logged and swallowed, so dismiss() never passes it
     * on.
     */
    class PopupDialog(context: Context?, theme: Int) : Dialog(context, theme) {

        override fun dismiss() {
            try {
                super.dismiss()
            } catch (t: Throwable) {
                Logger.printer.logError(t)
            }
        }
    }

    inner class PopupItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val iconView: ImageView
        val badgeView: ImageView
        val titleView: TextView

        /**
         * iconResIdCache holds the item's icon resource and badgeVisibility holds its badgeResId.
         * onBindViewHolder uses them to choose the icon by selection state.
         */
        var iconResIdCache: Int = 0
        var badgeVisibility: Int = 0

        /**
         * Both stay null until the first bind, which forces the text appearance to be applied at
         * least once per holder.
         */
        var lastSelected: Boolean? = null
        var lastEnabled: Boolean? = null

        init {
            iconView = itemView.findViewById<View>(R.id.image) as ImageView
            badgeView = itemView.findViewById<View>(R.id.imageRight) as ImageView
            titleView = itemView.findViewById<View>(R.id.title) as TextView
            // Titles may wrap to two lines on tablets but are kept to one line elsewhere.
            titleView.setMaxLines(if (DisplayUtils.isTablet()) 2 else 1)
        }
    }

    fun show(showMoreButton: View) {
        // Any dialog this controller is already showing is closed first, so it shows at most one
        // popup at a time.
        dismiss()

        // No dialog is created for an activity that is finishing. popupDialog stays null, since
        // dismiss() just cleared it.
        if (activity.isFinishing()) {
            return
        }

        popupDialog = PopupDialog(activity, R.style.Popup_Transparent_NoActionBar)

        popupDialog!!.getWindow()?.setBackgroundDrawableResource(android.R.color.transparent)
        popupDialog!!.setCancelable(true)
        popupDialog!!.setCanceledOnTouchOutside(true)
        popupDialog!!.setOwnerActivity(activity)

        val inflater = LayoutInflater.from(activity)
        val dialogView = inflater.inflate(R.layout.navigation_popup, null)

        // A tap on the dialog's root view that no list row consumes closes the popup.
        dialogView.setOnClickListener { dismiss() }

        val list = dialogView.findViewById<View>(R.id.list) as RecyclerView
        list.setLayoutManager(LinearLayoutManager(activity))

        list.setAdapter(object : RecyclerView.Adapter<PopupItemViewHolder>() {

            override fun getItemViewType(position: Int): Int {
                return 0
            }

            override fun getItemCount(): Int {
                // The count and the bind both rebuild the visible list, so positions line up as
                // long as items don't change between the two calls.
                return getVisibleItems().size
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PopupItemViewHolder {
                val inflater = LayoutInflater.from(activity)
                val view = inflater.inflate(R.layout.navigation_list_item_horizontal, null)
                return PopupItemViewHolder(view)
            }

            override fun onBindViewHolder(holder: PopupItemViewHolder, position: Int) {
                val visibleItems = getVisibleItems()
                val item = visibleItems.get(position)
                val title = activity.getResources().getString(item.titleResId)

                holder.itemView.setContentDescription("Navigation " + title)
                holder.titleView.setText(title)
                holder.itemView.setOnClickListener(NavigationItemClickListener(0, item, this@NavigationPopupController))

                // The resources are cached on the holder so the icon choice below reads them from
                // the holder.
                holder.iconResIdCache = item.iconResId
                holder.badgeVisibility = item.badgeResId

                holder.iconView.setImageResource(item.iconResId)

                holder.badgeView.visibility = if (item.hasBadge) View.VISIBLE else View.GONE
                holder.badgeView.setImageResource(R.drawable.circle_notification)

                val selected = item.selected
                val enabled = item.enabled

                // Text appearance is re-applied only on the first bind or when selected or enabled
                // has changed, because a recycled holder may carry another item's state.
                if (holder.lastSelected == null ||
                    holder.lastSelected != selected ||
                    holder.lastEnabled == null ||
                    holder.lastEnabled != enabled
                ) {
                    holder.lastSelected = selected
                    holder.lastEnabled = enabled

                    if (enabled) {
                        holder.titleView.setTextAppearance(
                            if (selected) R.style.NavigationListItemSelected else R.style.NavigationListItem
                        )
                    } else {
                        holder.titleView.setTextAppearance(R.style.NavigationListItemDisabled)
                    }
                }

                // A nonzero badgeResId replaces the icon while the item is selected and restores
                // the plain icon otherwise. A badgeResId of 0 leaves the icon set above.
                if (holder.badgeVisibility != 0) {
                    holder.iconView.setImageResource(if (selected) holder.badgeVisibility else holder.iconResIdCache)
                }

                // The tint uses the selected color if the item is selected, the normal color if it
                // is only enabled, and the disabled color otherwise.
                val color = if (selected || enabled) {
                    activity.getResources().getColor(
                        if (selected) R.color.navigation_text_color_selected else R.color.menu_list_item_text2
                    )
                } else {
                    activity.getResources().getColor(R.color.navigation_text_color_disabled)
                }
                holder.iconView.setColorFilter(PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN))

                // The click listener also checks item.enabled, so a disabled row never runs its
                // action.
                holder.itemView.setEnabled(enabled)
            }
        })

        val contentView = dialogView.findViewById<View>(R.id.content)
        val layoutParams = contentView.getLayoutParams() as RelativeLayout.LayoutParams

        // The list is anchored bottom right when the device is neither a phone nor a tablet, or is
        // a tablet in multi-window mode. Phones and tablets not in multi-window anchor relative to
        // the more button.
        if (!DisplayUtils.isPhone() && (!DisplayUtils.isTablet() || DisplayUtils.isMultiWindow(showMoreButton.context))) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE)
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)

            // The bottom margin adds DisplayUtils.dp(8) to the bar height, so the list sits above
            // the bottom bar.
            layoutParams.bottomMargin = bottomBarHeight + DisplayUtils.dp(8)
            layoutParams.rightMargin = DisplayUtils.dp(8)
        } else {
            val location = IntArray(2)
            showMoreButton.getLocationOnScreen(location)

            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE)
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE)

            // The top is placed DisplayUtils.dp(80) above the more button's on-screen top. The
            // left margin reuses bottomBarHeight plus the same DisplayUtils.dp(8) offset.
            layoutParams.topMargin = location[1] - DisplayUtils.dp(80)
            layoutParams.leftMargin = bottomBarHeight + DisplayUtils.dp(8)
        }

        popupDialog!!.setContentView(dialogView)
        popupDialog!!.show()
    }

    /**
     * Can be called at any time. It dismisses only a dialog that is showing, and it always clears
     * the reference so the next show() starts fresh.
     */
    fun dismiss() {
        if (popupDialog != null && popupDialog!!.isShowing) {
            popupDialog?.dismiss()
        }
        popupDialog = null
    }

    /**
     * Builds a new list on each call, in the order of items, keeping only visible entries. The
     * list is empty when no item is visible.
     */
    fun getVisibleItems(): ArrayList<PopupItem> {
        val visibleItems = ArrayList<PopupItem>()
        for (item in items) {
            if (item.visible) {
                visibleItems.add(item)
            }
        }
        return visibleItems
    }
}
