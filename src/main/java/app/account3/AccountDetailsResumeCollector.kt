/*
 * Renders account screen state into the views of an AccountDetailsFragment while its lifecycle
 * owner is resumed. collect restarts collection of the state flow each time the owner reaches
 * RESUMED and cancels it when the owner drops below. Each emitted AccountState goes to render,
 * which redraws the whole screen from that one value. render sets visibility flags, rebuilds the
 * subscription, bundle product, social account and profile rows, and attaches click and checked
 * listeners. The fragment's binding, its activityResultHandler and its subscriptionMapper are
 * shared with the fragment and changed here on each render.
 */
package app.account3

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import app.avatar.AvatarPicker
import bindings.SocialAccountItemBinding
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.evsanor.pressreader.android.accounts.payment.view.SettingsActionView
import com.evsanor.pressreader.android.accounts.payment.view.SettingsPropertyView
import com.evsanor.pressreader.android.hc.R
import common.collectValues
import common.isNotEmptyText
import kotlinx.coroutines.flow.Flow as ResultFlow
import app.ui.listeners2.ClickHandler
import app.authorization.GenericClickListener
import app.authorization.PopupClickHandler
import viewlookup.ViewLookup
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Holds no view state of its own; every render reads fragment.binding afresh, so rendering only
 * makes sense while the fragment's view exists, which the RESUMED window of collect provides.
 */
internal class AccountDetailsResumeCollector(
    private val lifecycleOwner: LifecycleOwner,
    private val flow: ResultFlow<AccountState>,
    private val fragment: AccountDetailsFragment
) {

    /**
     * Must be called from a coroutine; repeatOnLifecycle suspends until the owner is destroyed, so
     * this call does not return while the screen lives.
     */
    suspend fun collect() {
        // Each entry into RESUMED starts a new collection and each exit cancels it, so states
        // emitted while paused are not rendered then.
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            flow.collectValues { render(it) }
        }
    }

    /**
     * A full redraw for one state: dynamic containers are cleared before rows are added, so
     * rendering the same state twice leaves one set of rows.
     */
    private fun render(state: AccountState) {
        val b = fragment.binding

        // Inverted flag: the toolbar is visible only when needShowToolbar is false.
        b.toolbar.isVisible = !state.needShowToolbar

        val avatarVisible = state.needShowAvatar
        b.avatarContainer.isVisible = avatarVisible

        // The binding field is nullable, so the safe call simply skips the divider when it is
        // absent.
        b.avatarDivider?.isVisible = avatarVisible
        // Signed-in users see the sign-out label; all others see the reset-activation label.
        b.accountNameRow.name.text = if(state.isUserSignedIn) fragment.getString(R.string.sign_out) else fragment.getString(R.string.reset_activation)

        b.deleteAccountBlock.isVisible = state.isDeleteAccountAvailable

        b.btnTakePhoto.isVisible = state.isUserSignedIn

        // Both conditions must hold; a signed-out user never sees the password block, whatever
        // isChangePasswordEnabled says.
        b.passwordBlock.isVisible = state.isUserSignedIn && state.isChangePasswordEnabled

        b.ixnotorBlock.isVisible = !state.isSingleTitleMode

        b.offlineBlock.isVisible = state.isServiceOptOut
        // The checkbox shows the opposite of isNotificationsDisabled.
        b.notificationsBlock.checkBox.isChecked = !state.isNotificationsDisabled

        val hasSubscription = state.needShowSubscription
        b.subcriptionContainer.isVisible = hasSubscription
        b.subcriptionContainerHolder.isVisible = hasSubscription
        val service = state.service
        // The AvatarPicker is created at most once per fragment: only when a service is known and
        // no handler exists yet. States without a service leave the handler null until one
        // arrives.
        if (service != null && fragment.activityResultHandler == null) {
            fragment.activityResultHandler = AvatarPicker(
                fragment,
                fragment.photoRepository,
                service,
                fragment.requireContext()
            )
        }

        val avatarUrl = state.userAvatarUrl
        // Loads only for a non-empty URL; otherwise the image keeps whatever an earlier render
        // loaded.
        if (isNotEmptyText(avatarUrl))
            Glide.with(fragment.requireContext()).load(avatarUrl).circleCrop()
                .into(fragment.binding.avatarImage)

        // The whole subscription and product section, plus the service row, is built only when
        // needShowSubscription is true.
        if (hasSubscription) {
            with(fragment.binding) {
                // Keeps the first child (index 0) and drops the rows added by the previous render
                // before adding new ones.
                subcriptionContainer.let { subscriptionContainer ->
                    subscriptionContainer.removeViews(1, subscriptionContainer.childCount - 1)
                    // Four outcomes: no service adds nothing; a known status shows its details; a
                    // disabled service shows an error or login row; otherwise a progress indicator
                    // is shown.
                    if (service != null) if (state.subscriptionStatus != null) {
                        // The container becomes clickable only for registered users; other users
                        // get no listener from this branch.
                        if (service.isRegisteredUser()) {
                            subscriptionContainer.setOnClickListener(
                                ServiceClickListener(
                                    state.subscriptionStatus,
                                    service,
                                    fragment
                                )
                            )
                        }

                        // Rows are appended in a fixed order: region first, then expiry date, then
                        // credits.
                        state.subscriptionStatus.let { subscriptionStatus ->
                            fragment.addInfoRow(
                                subscriptionContainer,
                                subscriptionStatus.region,
                                fragment.getString(R.string.name)
                            )

                            // The expiry row needs both a date and a non-pending status; a pending
                            // status with a date shows no expiry row.
                            subscriptionStatus.expiryDate?.let {
                                if (subscriptionStatus.pending.not()) {
                                    // The date pattern comes from resources and is applied with
                                    // the device's default locale.
                                    fragment.addInfoRow(
                                        subscriptionContainer,
                                        SimpleDateFormat(
                                            fragment.getString(R.string.date_format_2),
                                            Locale.getDefault()
                                        ).format(it),
                                        fragment.getString(R.string.expiration_date)
                                    )
                                }
                            }

                            // Credits are shown only when the state marks them valid, regardless
                            // of the credits value itself.
                            if (state.isCreditValid) {
                                fragment.addInfoRow(
                                    subscriptionContainer,
                                    subscriptionStatus.credits.toString(),
                                    fragment.getString(R.string.remaining_credits)
                                )
                            }

                            val hasBundle = state.userBundleProducts.isNotEmpty()

                            if(hasBundle) {
                                productsContainerHolder.isVisible = true
                                // The current status is stored on the shared mapper before map is
                                // called on the bundle list.
                                fragment.subscriptionMapper.issueInfo = subscriptionStatus
                                val bundles = fragment.subscriptionMapper.map(state.userBundleProducts)

                                productsContainer.let {
                                    // The guard skips removal on an empty container; with one
                                    // child, removeViews(1, 0) removes nothing and the first child
                                    // stays.
                                    if(it.childCount  > 0) {
                                        it.removeViews(1, it.childCount - 1)
                                    }
                                }

                                // Each mapped bundle gets a freshly inflated line. Because the
                                // line is inflated with a null root, the layout_ attributes of its
                                // XML root are not applied.
                                bundles.forEach { UserBundleItem ->
                                    val lineView = LayoutInflater.from(fragment.context).inflate(R.layout.account_product_line, null, false)

                                    // Every view of the product line is required; a missing one fails like a generated view binding
                                    fun <T : View> requireLineView(id: Int): T =
                                        ViewLookup.findChildView<T>(id, lineView)
                                            ?: throw NullPointerException("Missing required view with ID: " + lineView.resources.getResourceName(id))

                                    // Lookups whose result is discarded only enforce that the view
                                    // exists; a missing id throws with the resource name.
                                    requireLineView<LinearLayout>(R.id.llBackIssueContainer)
                                    val balanceContainer = requireLineView<LinearLayout>(R.id.llBalanceContainer)
                                    val expirationContainer = requireLineView<LinearLayout>(R.id.llExpirationContainer)
                                    val planContainer = requireLineView<LinearLayout>(R.id.llPlanContainer)
                                    val renewContainer = requireLineView<LinearLayout>(R.id.llRenewContainer)
                                    requireLineView<TextView>(R.id.product_description)
                                    val productName = requireLineView<TextView>(R.id.product_name)
                                    requireLineView<LinearLayout>(R.id.title)
                                    val backIssueDescription = requireLineView<TextView>(R.id.tvBackIssueDescription)
                                    requireLineView<TextView>(R.id.tvBackIssueTitle)
                                    val balanceDescription = requireLineView<TextView>(R.id.tvBalanceDescription)
                                    requireLineView<TextView>(R.id.tvBalanceTitle)
                                    val expirationDescription = requireLineView<TextView>(R.id.tvExpirationDescription)
                                    requireLineView<TextView>(R.id.tvExpirationTitle)
                                    val planDescription = requireLineView<TextView>(R.id.tvPlanDescription)
                                    requireLineView<TextView>(R.id.tvPlanTitle)
                                    val renewDescription = requireLineView<TextView>(R.id.tvRenewDescription)
                                    requireLineView<TextView>(R.id.tvRenewTitle)
                                    // The cast throws a ClassCastException if the line layout's
                                    // root is not a LinearLayout.
                                    val lineRoot = lineView as LinearLayout

                                    productName.setText(UserBundleItem.productName)
                                    // Visibility is only ever set to true here. Because every line
                                    // is new, a null balance leaves its container at the layout's
                                    // default.
                                    UserBundleItem.balance?.let {
                                        balanceContainer.isVisible = true
                                        balanceDescription.setText(it)
                                    }
                                    // A renewal date takes precedence over an end date. With both
                                    // set, only the renew row appears; with no renewal date and an
                                    // end date, the expiration row appears. The elvis branch runs
                                    // only for a null renewalDate, because the let block returns
                                    // Unit, not null.
                                    UserBundleItem.renewalDate?.let {
                                        renewContainer.isVisible = true
                                        renewDescription.setText(it)
                                    } ?: run {
                                        UserBundleItem.endDate?.let {
                                            expirationContainer.isVisible = true
                                            expirationDescription.setText(it)
                                        }
                                    }
                                    UserBundleItem.period?.let {
                                        planContainer.isVisible = true
                                        planDescription.setText(it)
                                    }
                                    backIssueDescription.setText(UserBundleItem.backArchive)
                                    // Every line gets its own handler bound to its bundle item.
                                    lineRoot.setOnClickListener(ClickHandler(1, fragment, UserBundleItem))
                                    productsContainer.addView(lineRoot)
                                }
                            } else {
                                // With no bundles only the holder is hidden; rows from an earlier
                                // render stay inside productsContainer.
                                productsContainerHolder.isVisible = false
                            }
                        }
                    } else if (service.enabled.not()) {

                        // Device accounts get an error row that carries a reset hint; other
                        // accounts get a row with their login name. Both rows are made clickable
                        // through the view that addInfoRow returns.
                        if (service.isDeviceAccount()) {
                            fragment.addInfoRow(
                                subscriptionContainer,
                                fragment.getString(R.string.error_access_account),
                                fragment.getString(R.string.error_please_reset_activation)
                            ).setOnClickListener(GenericClickListener(1, fragment))
                        } else {
                            fragment.addInfoRow(
                                subscriptionContainer,
                                service.loginName,
                                fragment.getString(R.string.account_name)
                            )
                                .setOnClickListener(PopupClickHandler(1, fragment, state))
                        }
                    } else {
                        // attachToRoot is true, so the progress layout is added directly into the
                        // subscription container.
                        LayoutInflater.from(fragment.context)
                            .inflate(R.layout.simple_progress, subscriptionContainer, true)
                    }
                }
            }

            // Runs for every state that has a subscription, after the subscription rows are built,
            // even when service is null.
            fragment.addServiceRow(service)
        }

        val providers = state.socialSignInProviders
        val socialContainer = fragment.binding.socialAccountsContainer
        val socialHeader = fragment.binding.socialAccountsHeader

        // The social list is rebuilt from scratch with removeAllViews, since the header is a
        // separate view that is only toggled.
        if (providers.isNotEmpty()) {
            socialContainer.isVisible = true
            socialHeader.isVisible = true
            socialContainer.removeAllViews()
            providers.forEach { provider ->
                val profile = state.linkedSocialProfiles[provider.id]
                val accountName = profile?.displayName
                val itemBinding =
                    SocialAccountItemBinding.inflate(LayoutInflater.from(fragment.context))
                itemBinding.titleText.setText(provider.title)
                itemBinding.nameText.text = accountName
                itemBinding.nameText.isVisible = isNotEmptyText(accountName)
                // The non-null assertion throws if the binding lacks the icon button.
                val iconButton = itemBinding.iconButton!!
                iconButton.isVisible = true
                iconButton.apply {
                    // The icon is disabled so it does not act on its own; the row root carries the
                    // SwitchClickListener.
                    isEnabled = false
                    setImageResource(provider.getIconRes())
                    setColor(ContextCompat.getColor(context, provider.getBackgroundColorRes()))
                    setBorderColor(ContextCompat.getColor(context, provider.borderColorRes))
                }
                val inset = fragment.resources.getDimensionPixelOffset(R.dimen.settings_block_horizontal_padding)
                with(itemBinding.root) {
                    // Both sides get the settings inset, and the top padding is set to the current
                    // bottom padding.
                    setPadding(inset, paddingBottom, inset, paddingBottom)
                }
                fragment.binding.socialAccountsContainer.addView(itemBinding.root)

                itemBinding.root.setOnClickListener(SwitchClickListener(fragment, provider, profile, 0))
            }
        } else {
            socialContainer.isVisible = false
            socialHeader.isVisible = false
        }

        // The profile section is drawn only when userInfo is present; otherwise the run block
        // below adds just the service row.
        state.userInfo?.let { userInfo ->
            fragment.binding.profileContainer.let {
                // As with the subscription container, the first child is kept and the earlier rows
                // are dropped.
                it.removeViews(1, it.childCount - 1)

                if(hasSubscription) {
                    // With a subscription, the service row becomes the first profile row after the
                    // header, which raises childCount before the divider check below.
                    fragment.addServiceRow(service)
                }

                // The first and last name are joined by a space, and the row is added only when
                // isNotEmptyText accepts the result.
                val fullName = "${userInfo.firstName} ${userInfo.lastName}"
                if(isNotEmptyText(fullName)) {
                    val fullNameView = SettingsPropertyView(fragment.requireContext()).apply {
                        name.text = fragment.getString(R.string.name)
                        value.text = fullName
                    }
                    // The divider is hidden only when the name is the first row after the header
                    // and the parent fragment is not a Callback. For example, childCount 1 with a
                    // plain parent hides it, while childCount 2 after a service row shows it.
                    fullNameView.divider.isVisible = (
                            it.childCount == 1
                            && (fragment.parentFragment as? AccountDetailsFragment.Callback) == null).not()
                    it.addView(fullNameView)
                }

                val nicknameView = SettingsPropertyView(fragment.requireContext()).apply {
                    name.text = fragment.getString(R.string.nickname)
                    value.text = userInfo.nickname
                }
                it.addView(nicknameView)

                val emailView = SettingsPropertyView(fragment.requireContext()).apply {
                    name.text = fragment.getString(R.string.email_address)
                    value.text = userInfo.email
                }
                it.addView(emailView)

                // The edit action row and the separate editProfileButton get different listener
                // types, each built from the same state.
                val editView = SettingsActionView(fragment.requireContext()).apply {
                    name.text = fragment.getString(R.string.settings_profile_edit)
                    setOnClickListener(ActionClickListener(0, state, fragment))
                }
                it.addView(editView)

                fragment.binding.editProfileButton.setOnClickListener(SecondaryClickListener(0, state, fragment))

                val showEmailBlock = state.isEmailBlockVisible
                fragment.binding.emailConsentHeader.isVisible = showEmailBlock
                fragment.binding.emailConsentBlock.isVisible = showEmailBlock

                fragment.binding.newsDigestSwitch.isVisible = state.isNewsDigestVisible
                fragment.binding.newsDigestSwitch.description.setText(fragment.getString(R.string.news_digest_description))
                fragment.binding.newsDigestSwitch.description.isVisible = true
                fragment.binding.offersAndPromotionsSwitch.isVisible = state.isOffersAndPromotionsVisible

                // The description template is formatted with the app name as its single argument.
                fragment.binding.offersAndPromotionsSwitch.description.setText(
                    String.format(fragment.getString(R.string.offers_and_promotions_description),
                        fragment.getString(R.string.app_name)))
                fragment.binding.offersAndPromotionsSwitch.description.isVisible = true

                fragment.binding.newsDigestSwitch.checkBox.isFocusable = true
                fragment.binding.newsDigestSwitch.checkBox.isClickable = true
                // The listener is cleared before isChecked is set, so the programmatic update does
                // not fire ToggleCheckedListener; the listener is then attached again for user
                // changes.
                fragment.binding.newsDigestSwitch.checkBox.setOnCheckedChangeListener(null)
                fragment.binding.newsDigestSwitch.checkBox.isChecked = userInfo.enableNewsDigest
                fragment.binding.newsDigestSwitch.checkBox.setOnCheckedChangeListener(ToggleCheckedListener(fragment))

                fragment.binding.offersAndPromotionsSwitch.checkBox.isFocusable = true
                fragment.binding.offersAndPromotionsSwitch.checkBox.isClickable = true

                // The same detach, set, reattach order keeps OptionCheckedListener from reacting
                // to the stored value.
                fragment.binding.offersAndPromotionsSwitch.checkBox.setOnCheckedChangeListener(null)
                fragment.binding.offersAndPromotionsSwitch.checkBox.isChecked = userInfo.enablePromotional
                fragment.binding.offersAndPromotionsSwitch.checkBox.setOnCheckedChangeListener(OptionCheckedListener(fragment))
            }
        } ?: run {
            // Without userInfo the service row is still added, whether or not a subscription is
            // shown.
            fragment.addServiceRow(service)
        }
    }
}
