/*
 * Describes the e-mail choice among the onboarding sign-in providers, with its id, labels, icon
 * and colors taken from app resources. It also acts as a comparator that moves itself to the end
 * of a sorted provider list. It performs no sign-in: signIn and connect return null without
 * calling the callback, and release and onActivityResult do nothing.
 */
package ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import io.reactivex.disposables.Disposable
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.hc.R
import oauth.SocialProvider

class EmailOnboardingOption(context: Context) : SocialProvider, Comparator<SocialProvider> {
    /**
     * compare recognises this option by this id, so any provider with the same id is also sorted
     * last.
     */
    override val id: String = "email"
    override val title: String = context.getString(R.string.onboarding_authorization_email)
    /**
     * Uses the same string as title.
     */
    val subtitle: String = context.getString(R.string.onboarding_authorization_email)
    override fun getIconRes(): Int = R.drawable.ic_mail_icon
    override fun getBackgroundColorRes(): Int = R.color.email_color
    val badgeIconRes: Int = R.drawable.ic_mail_icon
    override fun getTextColorRes(): Int = R.color.colorOnPrimary
    val tintColorRes: Int = R.color.email_color

    override fun getDescription(context: Context): String {
        return context.getString(R.string.onboarding_authorization_email_content_description)
    }

    /**
     * Returns null without touching the callback.
     */
    override fun signIn(
        activity: Activity,
        brand: Service,
        authCallback: SocialProvider.AuthCallback?
    ): Disposable? = null

    override fun connect(
        activity: Activity,
        brand: Service,
        needUpgrade: Boolean,
        linkUrl: String?,
        authCallback: SocialProvider.AuthCallback?
    ): Disposable? = null

    /** Orders sign-in options for the onboarding buttons: the e-mail option last, the others in their given order. */
    override fun compare(a: SocialProvider, b: SocialProvider): Int =
        (if (a.id == id) 1 else 0) - (if (b.id == id) 1 else 0)

    override fun release() = Unit

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) = Unit
}
