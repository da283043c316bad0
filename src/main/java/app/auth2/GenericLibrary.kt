/*
 * Describes the library sign-in option shown on auth screens: it passes the id "library" and
 * localized title and onboarding strings to BaseAuthProvider, and exposes fixed drawable and color
 * resource ids for icon, id icon, backgrounds, text and accent. The login background and screen
 * background both resolve to the same color resource, and getDescription reads its text from the
 * supplied Context.
 */
package app.auth2

import android.content.Context
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.evsanor.pressreader.android.hc.R

class GenericLibrary(context: Context) : BaseAuthProvider(
    "library",
    context.getString(R.string.auth_library),
    context.getString(R.string.onboarding_authorization_library)
) {

    @DrawableRes
    private val iconRes = R.drawable.ic_library

    @DrawableRes
    private val iconIdRes = R.drawable.ic_library_id_icon

    @ColorRes
    private val loginBackgroundRes = R.color.library_login_bg

    @ColorRes
    private val backgroundRes = R.color.library_login_bg

    @ColorRes
    private val onPrimaryRes = R.color.colorOnPrimary

    @ColorRes
    private val colorRes = R.color.library_color

    override fun getIconRes() = iconRes

    override fun getBackgroundColorRes() = backgroundRes

    fun getLoginBackgroundColorRes() = loginBackgroundRes

    override fun getDescription(context: Context) = context.getString(R.string.onboarding_authorization_library_content_description)

    fun getIconIdRes(): Int  = iconIdRes

    override fun getTextColorRes() = onPrimaryRes

    fun getLibraryColorRes() = colorRes
}
