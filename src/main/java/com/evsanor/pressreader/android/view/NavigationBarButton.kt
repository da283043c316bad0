/*
 * Navigation bar button built from an inflated layout with an icon, a title and an optional badge,
 * whose look switches between active and inactive states. bind fills in the id, click action,
 * title, icon resources and title mapper. setActive then swaps the icon and applies theme-resolved
 * colors. The active flag survives configuration changes through SavedState. Clicks on the
 * inflated root go to whatever action is current at click time.
 */
package com.evsanor.pressreader.android.view

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import app.di4.AppContainer
import app.nav.NavigationBarManager
import app.ui.resolveThemeAttribute
import com.evsanor.pressreader.android.hc.R
import androidx.core.content.res.ResourcesCompat
import display.DisplayUtils

open class NavigationBarButton(
        context: Context, attrs: AttributeSet?, layoutId: Int = R.layout.navigation_bar_button)
    : LinearLayout(context, attrs) {

    var mapper: NavigationBarManager.NavigationTitleProvider? = null
    /**
     * Icon resources for the inactive and active states; they start as NO_ID, and setActive shows
     * whichever one matches the new state.
     */
    var iconRes: Int = Companion.NO_ID
    var activeIconRes: Int = Companion.NO_ID
    private var active = false
    var action: OnClickListener? = null
    var buttonName: NavigationBarManager.NavigationButtonType? = null
    /**
     * Read once at construction; when true, setActive leaves the icon untinted and only recolors
     * the title.
     */
    val skipTint = AppContainer.instance().serviceRegistry.isNavigationIconTintDisabled()

    val buttonRoot: View
    val icon: ImageView
    val title: TextView
    /**
     * Nullable because findViewById returns null when the supplied layout has no badge view.
     */
    val badge: View?

    init {
        // Inflated with attachToRoot true, so the views become children of this button before the
        // lookups below. A custom layoutId without root_view, icon or title makes construction
        // fail on the non-null fields.
        LayoutInflater.from(context).inflate(layoutId, this, true)
        buttonRoot = findViewById(R.id.root_view)
        icon = findViewById(R.id.icon)
        title = findViewById(R.id.title)
        badge = findViewById(R.id.badge)

        // The lambda reads action when the click happens, so a later bind changes the handler
        // without registering it again.
        buttonRoot.setOnClickListener { action?.onClick(this) }

        layoutParams = buttonRoot.layoutParams

    }

    /**
     * Shows the default icon but leaves the active flag and colors untouched until setActive is
     * called.
     */
    open fun bind(newId: Int, name: NavigationBarManager.NavigationButtonType?, @StringRes text: Int, iconDefault: Int, iconActive: Int,
             animate: Boolean, action: OnClickListener?, mapper: NavigationBarManager.NavigationTitleMapper) {
        id = newId
        this.action = action
        setTitle(text)
        buttonName = name
        this.mapper = mapper
        iconRes = iconDefault
        activeIconRes = iconActive
        icon.setImageResource(iconDefault)
        // Root and button share one new params object: wrapped size, top-centered, with a 4 dp
        // bottom margin on phones or 8 dp on tablets.
        if(animate) {
            val lp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            lp.bottomMargin = DisplayUtils.dpToPx(if (DisplayUtils.isTablet()) 8 else 4)
            lp.gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
            this.buttonRoot.layoutParams = lp
            layoutParams = lp
        }
    }

    /**
     * Only the active flag is added; icons, title and action are not saved and come back only from
     * another bind.
     */
    override fun onSaveInstanceState(): Parcelable? {
        val superState = super.onSaveInstanceState()
        val savedState = SavedState(superState)
        savedState.active = active
        return savedState
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        // Unchecked cast, so a state not produced by onSaveInstanceState throws
        // ClassCastException.
        val savedState = state as SavedState
        super.onRestoreInstanceState(savedState.superState)
        // Reapplies the icon and colors, not just the flag, so a restored button looks active
        // again.
        setActive(savedState.active)
    }

    fun setActive(value: Boolean) {
        with(context.resources) {
            // Both colors are looked up on every call rather than cached.
            val activeColor =
                ResourcesCompat.getColor(this, context.resolveThemeAttribute(R.attr.navBarButtonActive,
                        R.color.navigation_bar_button_active), null)
            val inactiveColor =
                ResourcesCompat.getColor(this, context.resolveThemeAttribute(R.attr.navBarButtonInactive,
                        R.color.navigation_bar_button_inactive), null)
            val newState = if (value) activeIconRes else iconRes
            icon.apply {
                setImageResource(newState)
                if (!skipTint)
                    setColorFilter(if (value) activeColor else inactiveColor)
                }

            title.apply {
                setTextColor(if (value) activeColor else inactiveColor)
            }
            // Set last; this is the value onSaveInstanceState stores.
            this@NavigationBarButton.active = value
        }
    }

    override fun setEnabled(enabled: Boolean) {
        // Disabled buttons are drawn at half opacity.
        alpha = if (enabled) 1F else 0.5F
        super.setEnabled(enabled)
    }

    /**
     * Shows the inactive icon regardless of the active flag, so an active button shows its
     * inactive icon until setActive runs again.
     */
    fun setImageResource(resourceId: Int, activeResourceId: Int) {
        iconRes = resourceId
        activeIconRes = activeResourceId
        icon.setImageResource(iconRes)
    }

    fun setTitle(@StringRes titleRes: Int) {
        // NO_ID (0) keeps the existing text instead of clearing it.
        if (titleRes != Companion.NO_ID)
            this.title.setText(titleRes)
    }

    /**
     * Parcelable holder for the active flag, written as an int after the superclass state.
     */
    class SavedState : BaseSavedState {
        var active = false

        constructor(parcel: Parcel) : super(parcel) {
            active = parcel.readInt() != 0
        }

        /**
         * Does not read the flag; the ClassLoaderCreator reads it right after construction,
         * keeping the read order in step with writeToParcel.
         */
        constructor(parcel: Parcel, loader: ClassLoader?) : super(parcel, loader)
        constructor(superState: Parcelable?) : super(superState)

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeInt(if (active) 1 else 0)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<NavigationBarButton.SavedState?> = object : Parcelable.ClassLoaderCreator<NavigationBarButton.SavedState?> {
                override fun createFromParcel(value: Parcel): NavigationBarButton.SavedState? {
                    return NavigationBarButton.SavedState(value)
                }

                override fun createFromParcel(value: Parcel, loader: ClassLoader): NavigationBarButton.SavedState? {
                    val state = NavigationBarButton.SavedState(value, loader)
                    state.active = value.readInt() != 0
                    return state
                }

                override fun newArray(size: Int): Array<NavigationBarButton.SavedState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    companion object {
        const val NO_ID = 0
    }
}
