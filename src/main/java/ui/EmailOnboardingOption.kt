package ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import io.reactivex.disposables.Disposable
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.hc.R
import oauth.SocialProvider

/**
 * Email entry on the onboarding screen. It keeps no provider state, so release and
 * onActivityResult do nothing.
 */
class EmailOnboardingOption(context: Context) : SocialProvider {
    override val id: String = "email"
    override val title: String = context.getString(R.string.onboarding_authorization_email)
    override val subtitle: String = context.getString(R.string.onboarding_authorization_email)
    override val iconRes: Int = R.drawable.ic_mail_icon
    override val accentColorRes: Int = R.color.email_color
    override val badgeIconRes: Int = R.drawable.ic_mail_icon
    override val onPrimaryColorRes: Int = R.color.colorOnPrimary
    override val textColorRes: Int = R.color.email_color
    override val tintColorRes: Int = R.color.email_color

    override fun getContentDescription(context: Context): String {
        return context.getString(R.string.onboarding_authorization_email_content_description)
    }

    /**
     * Returns null and never calls authCallback, so the caller gets nothing to dispose and no
     * result.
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

    override fun release() = Unit

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) = Unit
}
