/*
 * Builds the account-creation form from a layout and sets its agreement text, e-mail opt-in
 * checkboxes and sign-up button. Every constructor calls init. init reads an isNewUser attribute
 * and picks one of two agreement layouts based on a feature flag. In new-user mode the credential
 * fields are hidden. For other users, the e-mail boxes are pre-checked when the subscription
 * country is US, and the country is fetched in the background when billing info lacks it. Pending
 * subscriptions are cleared on detach, and sign-up clicks go to the listener set through
 * setListener.
 */
package com.evsanor.pressreader.android.accounts.registration.view

import android.content.Context
import android.text.Html
import android.text.Spannable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.ClickableMovementMethod as LinkClickMovementMethod
import app.billing.tasks.ServiceHolder
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.view.URLSpanNoUnderline
import app.remote.SubscriptionApi
import app.ui.resources.StyleableIds
import app.authorization.ActionClickListener
import app.authorization.ConsumerAdapter
import app.di4.AppContainer
import app.ui.support.hide
import app.ui.support.show
import app.report.CrashReportCallbacks
import app.listeners2.CreateAccountCheckListener
import app.access.AccountState
import java.util.Locale
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.internal.functions.Functions

class CreateAccountView : LinearLayout {
    /**
     * Sign-up clicks are dropped while this is null.
     */
    internal var listener: CreateAccountListener? = null
    /**
     * Holds the background subscription made in init, which is cleared in onDetachedFromWindow.
     */
    val disposables = CompositeDisposable()
    val settings = AppContainer.instance().appInfo

    lateinit var userAgreeText: TextView
    lateinit var userAgreeText2: TextView
    lateinit var signUpButton: Button
    lateinit var cookiePolicy: CheckBox
    lateinit var userEmailPromo: CheckBox
    lateinit var userEmailNewsDigest: CheckBox
    var emailPromoContainer: View? = null

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init(context, attrs)
    }

    // Pre-checks the e-mail opt-ins for US subscribers.
    fun applyCountryDefaults(subscriptionCountry: String?) {
        // Only an exact "US" match checks the boxes. Nothing here ever unchecks them.
        if ("US" == subscriptionCountry) {
            userEmailPromo.isChecked = true
            userEmailNewsDigest.isChecked = true
        }
    }

    fun init(context: Context, attrs: AttributeSet?) {
        var isNewUser = false

        if (attrs != null) {
            // Index 0 of the attrsGroupB array is read as the new-user flag, which is false
            // without attributes.
            val typedArray = context.obtainStyledAttributes(attrs, StyleableIds.attrsGroupB)
            isNewUser = typedArray.getBoolean(0, false)
            typedArray.recycle()
        }

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The layout is inflated into this view, so the findViewById lookups below search its
        // children.
        inflater.inflate(R.layout.create_account_view, this)

        signUpButton = findViewById(R.id.create_account_process_button)
        userAgreeText = findViewById(R.id.user_agree_text)
        userAgreeText2 = findViewById(R.id.user_agree_text2)
        cookiePolicy = findViewById(R.id.cb_cookie_policy)

        // With separate agreement text, a second text and a cookie-policy checkbox replace the
        // first agreement text.
        if (settings.features.separateAgreeText) {
            hide(userAgreeText)
            show(userAgreeText2)
            show(cookiePolicy)
            userAgreeText2.movementMethod =
                LinkClickMovementMethod().also { it.clickListener = CrashReportCallbacks(context)::onLinkClicked }
            userAgreeText2.text = Html.fromHtml(getString2(R.string.registration_agree_text))
            cookiePolicy.movementMethod =
                LinkClickMovementMethod().also { it.clickListener = CrashReportCallbacks(context)::onLinkClicked }
            cookiePolicy.text = Html.fromHtml(getString2(R.string.registration_agree_text2))
            // In this mode the button starts disabled, and the cookie checkbox's change listener
            // is given this view.
            signUpButton.isEnabled = false
            cookiePolicy.setOnCheckedChangeListener(CreateAccountCheckListener(this))
        } else {
            show(userAgreeText)
            hide(userAgreeText2)
            hide(cookiePolicy)
            userAgreeText.movementMethod =
                LinkClickMovementMethod().also { it.clickListener = CrashReportCallbacks(context)::onLinkClicked }
            // The text is cast to Spannable so the link underlines can be removed from the spans
            // in place.
            val agreement = Html.fromHtml(getString2(R.string.registration_agree_text)) as Spannable
            URLSpanNoUnderline.removeUnderline(agreement)
            userAgreeText.text = agreement
        }

        findViewById<View>(R.id.back_to_sign_in)
            .setOnClickListener(ActionClickListener(1, this))

        userEmailPromo = findViewById(R.id.user_email_promo)
        // Builds a two-line label: the title, a line break, then the description in the secondary
        // text colour with the app name formatted into it.
        userEmailPromo.text = Html.fromHtml(
            String.format(
                Locale.US,
                "%s<br/><font color=\"%s\">%s</font>", getString2(R.string.offers_and_promotions),
                resources.getColor(android.R.color.secondary_text_dark),
                String.format(
                    resources.getString(R.string.offers_and_promotions_description),
                    resources.getString(R.string.app_name)
                )
            )
        )

        userEmailNewsDigest = findViewById(R.id.user_email_newsdigest)
        userEmailNewsDigest.text = Html.fromHtml(
            String.format(
                Locale.US, "%s<br/><font color=\"%s\">%s</font>", getString2(R.string.news_digest),
                resources.getColor(android.R.color.secondary_text_dark),
                getString2(R.string.news_digest_description)
            )
        )

        signUpButton.setOnClickListener { listener?.onSignUp() }
        emailPromoContainer = findViewById(R.id.email_promo_container)

        // New-user mode hides the header, the credential fields, the button and the first
        // agreement text. It clears padding on main_frame_view, or, if that view is missing, shows
        // the promo container and clears padding on main_frame.
        if (isNewUser) {
            hide(findViewById<View>(R.id.new_user_header))
            hide(findViewById<View>(R.id.user_email))
            hide(findViewById<View>(R.id.user_pwd))
            hide(signUpButton)
            hide(userAgreeText)

            val mainFrameView = findViewById<View>(R.id.main_frame_view)
            if (mainFrameView != null) {
                mainFrameView.setPadding(0, 0, 0, 0)
            } else {
                emailPromoContainer?.let { show(it) }
                findViewById<View>(R.id.main_frame).setPadding(0, 0, 0, 0)
            }
        }

        val service = ServiceHolder.current()
        // The country defaults are looked up only for existing users while a current service is
        // present.
        if (!isNewUser && service != null) {
            // When billing info has no country, the subscription status is fetched and its country
            // applied on the main thread. The subscription is kept in disposables.
            if (service.billingInfo?.subscriptionCountry == null) {
                val subscriptionStatus = SubscriptionApi.createWithScheduler(service)
                val observed = subscriptionStatus.observeOn(AndroidSchedulers.mainThread())
                val observer = observed.subscribe(
                    ConsumerAdapter(1) { userSubscriptionStatus: AccountState ->
                        applyCountryDefaults(userSubscriptionStatus.subscriptionCountry)
                    },
                    Functions.ON_ERROR_MISSING
                )
                disposables.add(observer)
            }
            // Defaults are applied at once from the billing country, and the fetch above may apply
            // them again when it returns.
            applyCountryDefaults(service.billingInfo?.subscriptionCountry ?: "")
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Clearing disposes the pending subscription so its callback cannot reach a detached view.
        // Because init does not run again, no new fetch starts if the view is reattached.
        disposables.clear()
    }

    fun setListener(listener: CreateAccountListener) {
        this.listener = listener
    }

    interface CreateAccountListener {
        fun onSignUp()
        fun onBackToSignIn()
    }

    companion object {
        /**
         * Strings are resolved through the application context from AppContainer rather than this
         * view's context.
         */
        fun getString2(resId: Int): String {
            return AppContainer.instance().appContext.getString(resId)
        }
    }
}
