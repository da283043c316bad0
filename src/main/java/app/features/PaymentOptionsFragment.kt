/*
 * Shows a dialog of purchase options for one issue and hands the user's choice to the host
 * activity or to an order flow. onAttach takes the view model factory and a pricing mapper from
 * the global component, and it must run before anything reads viewModel. onCreateView sets up the
 * shared PurchaseViewModel from the fragment arguments, subscribes to toolbar and service-pair
 * events, and inflates one of two layouts. It then observes navigationEvents to route the user to
 * other screens, and observes issueState to build the product rows. onDestroyView clears the
 * subscriptions and detaches the order helper's callbacks.
 */
package app.features

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.iap.IapProduct
import com.evsanor.pressreader.android.view.URLSpanNoUnderline
import app.actions2.DelegatingCallbacks
import app.actions2.IdleTimeoutActivity
import app.bundle.IssueBundleAdapter
import app.di2.AppComponent
import app.di2.AppComponentHolder
import app.di4.AppContainer
import app.iap.IapProductVm
import app.access.OrderHelper as PurchaseFlow
import app.nav.ActivityResultListener
import app.payment.IssueDownloadHandler
import app.payment.NewspaperInfoMapper
import app.payment.PaymentNavigationEvent
import app.payment.PaywallStep
import app.payment.PurchaseHandler
import app.payment.PurchaseViewModel
import app.payment.ServiceChangeHandler
import app.payment.ServiceMatchFilter
import app.payment2.PaymentProductBundleBinding
import app.reader.toolbar.ServicePair
import app.reader.toolbar.ToolbarEvent
import app.reader.trial.TrialPresenter
import app.rx.SubjectHolder
import app.service.ServiceSelectionDialog
import subscription.ProductOffer
import app.ui.ClickableMovementMethod as LinkHandlerMovementMethod
import app.ui.support.BundleEnumReader
import app.ui3.applyTopAndBottomWindowInsets
import app.ui4.BaseDialogFragment
import purchase2.BundlePricingMapper
import display.DisplayUtils
import androidx.core.content.ContextCompat
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.cancel

class PaymentOptionsFragment : BaseDialogFragment(), ActivityResultListener {
    /**
     * Assigned in onAttach. The viewModels delegate reads it only on the first access to
     * viewModel, so viewModel must not be touched before onAttach.
     */
    private lateinit var viewModelProvider: ViewModelProvider.Factory
    val viewModel: PurchaseViewModel by viewModels { viewModelProvider }
    /**
     * Turns a product's subscription info into the title, description, pricing and button texts of
     * a bundle card. It is built in onAttach from the component's context.
     */
    private lateinit var iapMapper: BundlePricingMapper
    private lateinit var toolbar: Toolbar
    private lateinit var progressBar: ProgressBar

    /**
     * Holds the featured offer most recently tapped. onProductSelected sets it only after calling
     * startPurchase on the offer.
     */
    private var selectedProduct: ProductOffer? = null

    /**
     * Filled from the "get_issues_result" argument with no fallback. The issueState observer reads
     * it for the title and the product rows, and shouldShowSignIn reads it for the service name.
     */
    var issuesResponse: GetIssuesResponse? = null

    private lateinit var productList: ViewGroup
    private lateinit var productView: ViewGroup
    /**
     * Nullable because only the purchase layout looks it up, so the observer's ?.apply skips it in
     * the other layout.
     */
    private var productTitle: TextView? = null
    /**
     * Released and set to null in onDestroyView.
     */
    private var disposable: TrialPresenter? = null

    /**
     * Holds the two SubjectHolder subscriptions made in onCreateView. They are cleared rather than
     * disposed, so the same container can take new subscriptions if the view is created again.
     */
    public override val disposables = CompositeDisposable()

    /**
     * Created on the first StartOrder event and reused for later ones. onDestroyView detaches its
     * callbacks but keeps the instance.
     */
    private var paymentController: PurchaseFlow? = null

    /**
     * Binds the product-row ids for inflated rows and for the static find-access and sign-in rows.
     * The properties have non-null types, so a layout missing any of the four ids throws when the
     * holder is constructed.
     */
    class ProductViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val root: View = v
        val titleView: TextView = v.findViewById(R.id.product_title)
        val descriptionView: TextView = v.findViewById(R.id.product_description)
        val priceView: TextView = v.findViewById(R.id.product_price)
        val logoView: ImageView = v.findViewById(R.id.product_logo)
    }

    /**
     * Closing finishes with RESULT_OK, not a cancel. The safe cast and ?.apply let a toolbar
     * without a close icon skip the setup.
     */
    private fun setupToolbar(view: View, title: String) {
        toolbar = view.findViewById(R.id.toolbar)
        view.findViewById<TextView>(R.id.dialog_title).text = title
        (toolbar.findViewById<View>(R.id.dialog_close) as ImageView?)?.apply {
            setImageResource(R.drawable.ic_close)
            setOnClickListener { finishWithResult(Activity.RESULT_OK) }
        }
    }

    /**
     * Results delivered through ActivityResultListener go to the view model the same way as
     * results from onActivityResult.
     */
    override fun onActivityResult3(requestCode: Int, resultCode: Int, data: Intent?) {
        viewModel.onActivityResult(requestCode, resultCode, data)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        viewModel.onActivityResult(requestCode, resultCode, data)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The holder instance is cast to AppComponent, so a different component type throws here.
        val component = AppComponentHolder.Holder.instance as AppComponent
        viewModelProvider = component.viewModelFactoryProvider.get()
        iapMapper = BundlePricingMapper(component.parent.context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View
        // Missing arguments are treated as an empty bundle, so every read below falls back to its
        // default: content type index 0, confirmation true and an empty GetIssuesResponse.
        val args = arguments ?: Bundle()
        viewModel.apply {
            // showConfirmation is written again below from the arguments. That second write
            // decides the final value.
            isRetryAllowed = false
            showConfirmation = false
            val purchaseHandler = PurchaseHandler(this)
            // The purchase listener is set before startConnection, so billing callbacks that
            // follow the connection reach the handler.
            billingService.purchaseListener = purchaseHandler
            app.discovery.resetResource(false, issueState)
            if (appConfiguration.billing.isEnabled) {
                billingService.startConnection()
            }
            // The stored int is used as an index into PaywallStep.values(). For example, 0 picks
            // the first step, and an index outside the array throws.
            contentType = PaywallStep.values()[args.getInt("PaymentViewModelContentTypeKey", 0)]
            showConfirmation = args.getBoolean("PaymentViewModelPremiumConfirmationKey", true)
            // The empty fallback keeps issueResponse non-null, so the later
            // issueResponse.service?.name read cannot fail on a missing response.
            issueResponse = args.getParcelable<GetIssuesResponse>("get_issues_result") ?: GetIssuesResponse()
            issueSchedule = BundleEnumReader.readEnumExtra(args, "PaymentViewModelIssueScheduleKey")

            val onToolbarEvent = IssueDownloadHandler(this)
            // Toolbar events from SubjectHolder are passed to IssueDownloadHandler on the main
            // thread.
            disposables.add(
                SubjectHolder.listen(ToolbarEvent::class.java)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { onToolbarEvent(it) }
            )
            val serviceFilter = ServiceMatchFilter(this)
            val onServicePair = ServiceChangeHandler(this)
            // Service pairs that pass ServiceMatchFilter reach ServiceChangeHandler on the main
            // thread. subscribeOn moves the upstream subscription to the IO scheduler.
            disposables.add(
                SubjectHolder.listen(ServicePair::class.java)
                    .filter { serviceFilter(it) }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { onServicePair(it) }
            )
        }

        // Asks for the issue once the view model is configured. Data comes back through the
        // issueState observer registered below.
        viewModel.onIssueRequested(false)

        // True only when the service is found and is not a device account. With no name or an
        // unknown service, findService gives null, the elvis gives true, and the negation gives
        // false. A found device account also gives false.
        viewModel.confirmationState.value = !(AppContainer.instance().pressReaderCore.findService(
            viewModel.issueResponse.service?.name
        )?.isDeviceAccount() ?: true)
        // These values are reset on every onCreateView, so a recreated view starts in the loading
        // state with a NoOp navigation event instead of replaying the last one.
        viewModel.loadingState.value = true
        viewModel.navigationEvents.value = PaymentNavigationEvent.NoOp
        viewModel.errorState.value = viewModel.hasIssueInfo

        // This resource chooses between the full purchase layout and a layout with only the
        // find-access and sign-in rows.
        if (resources.getBoolean(R.bool.enable_purchase_options)) {
            view = inflater.inflate(R.layout.payment_options, container, false)
            setupToolbar(view, getString(R.string.select_product))
            productTitle = view.findViewById(R.id.product_title)
            // productView is searched inside productList, so products_view must sit under
            // products_items_view in the layout.
            productList = view.findViewById<ViewGroup>(R.id.products_items_view).apply {
                productView = findViewById(R.id.products_view)
                view.findViewById<ViewGroup>(R.id.products_parent_view)
            }
            progressBar = view.findViewById(R.id.products_loading_view)
            // Reads the same argument as issueResponse above, but stays null when the argument is
            // absent.
            issuesResponse = arguments?.getParcelable("get_issues_result")
        } else {
            view = inflater.inflate(R.layout.payment_options_nopayment, container, false)
            setupToolbar(view, getString(R.string.premium_content))
            productList = view.findViewById<ViewGroup>(R.id.products_items_view).apply {
                productView = findViewById(R.id.products_view)
                view.findViewById<ViewGroup>(R.id.products_view)
            }
            issuesResponse = arguments?.getParcelable("get_issues_result")

            // A static row that hands off to the host activity. Its visibility follows the
            // find-access feature flag.
            view.findViewById<View>(R.id.product_find_access).let { findAccess ->
                ProductViewHolder(findAccess).apply {
                    logoView.visibility = VISIBLE
                    descriptionView.visibility = VISIBLE
                    titleView.setText(R.string.nearby_gifts)
                    descriptionView.setText(R.string.nearby_gifts_description)
                    logoView.setImageResource(R.drawable.i_hotspot)
                    logoView.setColorFilter(AppContainer.instance().appContext.resources.getColor(R.color.pressreader_main_green))
                    itemView.setOnClickListener {
                        showFindAccessOnMap()
                    }
                }
                findAccess.visibility = if (AppContainer.instance().appInfo.featureFlags.isFindAccessEnabled) VISIBLE else GONE
            }
            view.findViewById<View>(R.id.product_sign_in).let { signIn ->
                ProductViewHolder(signIn).apply {
                    logoView.visibility = VISIBLE
                    descriptionView.visibility = VISIBLE
                    titleView.setText(R.string.sing_in)
                    descriptionView.setText(R.string.sing_in_description)
                    logoView.setImageResource(R.drawable.ic_user)
                    logoView.setColorFilter(AppContainer.instance().appContext.resources.getColor(R.color.pressreader_main_green))
                    itemView.setOnClickListener {
                        openLoginDialog()
                    }
                }
                // Follows the same rule as the sign-in container in the purchase layout; see
                // shouldShowSignIn.
                signIn.visibility = if (shouldShowSignIn()) View.VISIBLE else GONE
            }
        }
        view.applyTopAndBottomWindowInsets()

        // Bound to viewLifecycleOwner, so events stop when the view is destroyed, and a recreated
        // view gets a fresh observer.
        viewModel.navigationEvents.observe(viewLifecycleOwner, Observer { event ->
            when (event) {
                is PaymentNavigationEvent.Finish -> finishWithResult(event.code, null)
                is PaymentNavigationEvent.OpenPaymentConfirmation -> {
                    // Resolves the router fragment; nothing further is opened
                    routerFragment
                }
                is PaymentNavigationEvent.OpenScreen -> {
                    when (event.screen) {
                        PaymentNavigationEvent.AccountScreen.RegisterAccount -> AppContainer.instance()
                                .navigationController.openRegistration(routerFragment, event.args, event.requestCode)
                        PaymentNavigationEvent.AccountScreen.AuthorizeAccount -> AppContainer.instance()
                                .navigationController.showAuthorizationDialog(routerFragment, event.args, event.requestCode)
                        PaymentNavigationEvent.AccountScreen.Confirmation -> {}
                    }
                }
                is PaymentNavigationEvent.OpenAvailableNewspaper -> (activity as IdleTimeoutActivity?)?.let { activity ->
                    NewspaperInfoMapper.openNewspaper(activity, event.getIssuesResponse, true)
                }
                is PaymentNavigationEvent.DownloadAvailableNewspaper -> (activity as IdleTimeoutActivity?)?.let { activity ->
                    NewspaperInfoMapper.openNewspaper(activity, event.getIssuesResponse, false)
                }
                is PaymentNavigationEvent.StartOrder -> {
                    // Creates the helper only when none exists. The cast throws if the host is not
                    // an IdleTimeoutActivity.
                    paymentController ?: run {
                        paymentController = AppContainer.instance().createPresenter(activity as IdleTimeoutActivity)
                    }

                    paymentController?.apply {
                        // The helper's dismissal result is passed to the event's completion, so
                        // the order outcome reaches the view model.
                        dismissCallback = PurchaseFlow.DismissCallback { event.completion(it) }

                        NewspaperInfoMapper.applyStartOrder(event, this)
                    }
                }
                is PaymentNavigationEvent.SelectService -> {
                    // Checked first because requireActivity throws once the fragment is detached.
                    if (!isActivityGone()) {
                        ServiceSelectionDialog.showServiceSelectionDialog(
                            requireActivity(), event.allServices
                        ) { service -> event.callback(service) }
                    }
                }
                is PaymentNavigationEvent.ShowNetworkError -> {
                    if (!isActivityGone()) {
                        // Retry calls the event's callback. Cancel closes this fragment as
                        // cancelled.
                        AlertDialog.Builder(requireActivity())
                            .setTitle(R.string.error_dialog_title)
                            .setMessage(R.string.error_contacting_server)
                            .setPositiveButton(R.string.btn_retry) { _, _ -> event.callback() }
                            .setNegativeButton(R.string.btn_cancel) { _, _ -> dismissCancelled() }
                            .show()
                    }
                }
                else -> {}
            }
        })
        // Rebuilds the whole product section on each emission that carries data. Emissions with
        // null data change nothing, so the progress bar stays visible.
        viewModel.issueState.observe(viewLifecycleOwner, Observer { state ->
            state.data?.apply {
                progressBar.visibility = View.GONE
                productList.visibility = View.VISIBLE
                val view = requireView()
                productTitle?.apply {
                    text = issuesResponse?.issueTitle
                }
                // Cleared first so that repeated emissions replace the rows instead of adding
                // more.
                productView.removeAllViews()
                // A null response or a null product list gives null, and the isNullOrEmpty check
                // then adds no rows.
                val products = issuesResponse?.iapProducts?.sortedWith(PriceComparator<IapProduct>())

                if (!products.isNullOrEmpty()) {
                    for (product in products) {
                        productView.addView(
                            if (product.newspapers.isEmpty()) {
                                LayoutInflater.from(productView.context)
                                    .inflate(R.layout.payment_product_info, productView, false)
                                    .let { productView ->
                                        ProductViewHolder(productView).apply {
                                            (root.layoutParams as LinearLayout.LayoutParams).setMargins(0, (10 * DisplayUtils.getDensity()).toInt(), 0, 0)
                                            titleView.setText(R.string.product_buy_with_play)
                                            descriptionView.text = product.name
                                            priceView.text = product.productPrice
                                            descriptionView.visibility = VISIBLE
                                            logoView.visibility = VISIBLE
                                            priceView.visibility = VISIBLE
                                            itemView.setOnClickListener {
                                                onGooglePlayProduct(product)
                                            }
                                        }
                                    }
                                    .root
                            } else {
                                PaymentProductBundleBinding.inflate(LayoutInflater.from(productView.context)).apply {
                                    // With no subscription info, mapped is null and all four texts
                                    // below become null.
                                    val mapped: IapProductVm? = product.subscriptionInfo?.let { iapMapper.toPricingItem(it) }
                                    titleView.text = mapped?.title
                                    descriptionView.text = mapped?.description
                                    paymentInfoView.text = mapped?.pricingInfo
                                    val padding = resources.getDimensionPixelOffset(R.dimen.publications_edge_padding)
                                    val bundleWidth = resources.getDimensionPixelOffset(R.dimen.bundle_payment_options_publication_width)
                                    subscribeButton.text = mapped?.actionTitle
                                    with(issuesList) {
                                        // Each card comes from a fresh binding, so the spacing
                                        // decoration is added once per card.
                                        addItemDecoration(ItemSpacingDecoration(padding))
                                        adapter = IssueBundleAdapter(requireContext(), product.newspapers,
                                            viewModel.paymentDataDelegate.thumbnailUrl, bundleWidth)
                                    }
                                    subscribeButton.setOnClickListener {
                                        onProductVmSelected(product)
                                    }
                                }.root
                            })
                    }
                }
                // Runs only when the layout has a featured_products container. productItems comes
                // from the state data that is the receiver here.
                view.findViewById<ViewGroup?>(R.id.featured_products)?.run {
                    removeAllViews()
                    for (product in productItems) {
                        // Inflated against the products container only to get layout parameters.
                        // The row is attached by the addView call below.
                        val productView = LayoutInflater.from(productView.context)
                            .inflate(R.layout.payment_product_info, productView, false)
                            .apply {
                                val listener = View.OnClickListener { onProductSelected(product) }
                                ProductViewHolder(this).let { holder ->
                                    holder.titleView.text = product.name
                                    holder.descriptionView.setText(R.string.product_unlimited_issues)
                                    holder.priceView.text = product.price
                                    holder.descriptionView.visibility = VISIBLE
                                    holder.priceView.visibility = VISIBLE
                                    // A trial-eligible offer shows two promo texts filled from
                                    // templates. It hides the price and shows a promo subscribe
                                    // button that shares the row's tap listener.
                                    if (product.isTrialEligible()) {
                                        val promoText = product.applyTemplate(
                                            resources.getString(R.string.pressreader_7day_trial_2018_list_description)
                                        )
                                        findViewById<TextView>(R.id.promo_description).let { promo ->
                                            promo.text = promoText
                                            promo.visibility = VISIBLE
                                        }
                                        val promoDateTextTemplate = product.applyTemplate(
                                            resources.getString(R.string.pressreader_7day_trial_2018_list_description_date_price)
                                        )
                                        findViewById<TextView>(R.id.promo_description_date_price).let { datePrice ->
                                            datePrice.text = promoDateTextTemplate
                                            datePrice.visibility = VISIBLE
                                        }

                                        holder.priceView.visibility = GONE
                                        findViewById<View>(R.id.promo_subscribe).let { promo ->
                                            promo.visibility = VISIBLE
                                            promo.setOnClickListener(listener)
                                        }
                                    }
                                    holder.itemView.setOnClickListener(listener)
                                }
                            }

                        // Each featured row fills the width and gets ten density units of bottom
                        // margin.
                        addView(productView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                            bottomMargin = DisplayUtils.dip(10)
                        })
                    }
                }

                // Rebound on every emission with the purchase-layout title. It opens the map the
                // same way the static row does.
                view.findViewById<View>(R.id.product_find_access).let { findAccess ->
                    ProductViewHolder(findAccess).apply {
                        logoView.visibility = VISIBLE
                        titleView.setText(R.string.product_find_access)
                        logoView.setImageResource(R.drawable.i_hotspot)
                        logoView.setColorFilter(AppContainer.instance().appContext.resources.getColor(R.color.pressreader_main_green))
                        itemView.setOnClickListener {
                            showFindAccessOnMap()
                        }
                    }
                }

                val footer = view.findViewById<TextView>(R.id.product_footer)
                // The HTML string is parsed into spans, underlines are removed, and
                // LinkMovementMethod makes the links tappable. The cast assumes fromHtml returned
                // a Spannable.
                val footerText = Html.fromHtml(AppContainer.instance().appContext.getString(R.string.product_footer)) as Spannable
                URLSpanNoUnderline.applyNoUnderline(footerText)
                footer.text = footerText
                footer.movementMethod = LinkMovementMethod.getInstance()
                footer.setLinkTextColor(ContextCompat.getColor(requireContext(), R.color.pressreader_main_green))
                // Uses the same feature flag and sign-in rule as the no-payment layout.
                view.findViewById<View>(R.id.product_find_access_layout).visibility = if (AppContainer.instance().appInfo.featureFlags.isFindAccessEnabled) VISIBLE else GONE
                view.findViewById<View>(R.id.product_sign_in_container).visibility = if (shouldShowSignIn()) VISIBLE else GONE
                view.findViewById<TextView>(R.id.product_sign_in).let { signIn ->
                    val signInText = Html.fromHtml(AppContainer.instance().appContext.getString(R.string.sign_in_now)) as Spannable
                    URLSpanNoUnderline.applyNoUnderline(signInText)
                    signIn.text = signInText
                    // Link taps in this text run openLoginDialog through the custom movement
                    // method's click listener.
                    signIn.movementMethod = LinkHandlerMovementMethod().apply {
                        clickListener = { openLoginDialog() }
                    }
                    signIn.setLinkTextColor(ContextCompat.getColor(requireContext(), R.color.pressreader_main_green))
                }
            }
        })

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Released once and set to null, so a second teardown does nothing.
        disposable?.let {
            it.dispose()
            disposable = null
        }
        // Disposes the current subscriptions but leaves the container usable for the next
        // onCreateView.
        disposables.clear()

        // The helper is kept so that a later StartOrder can reuse it.
        paymentController?.run {
            // Clearing the order's subscriptions and listeners stops pending order work from
            // calling back after the view is gone; the helper stays usable for a later StartOrder.
            disposables.clear()
            callbacks = null
            dismissCallback = null
            orderDialogListener = null
        }
    }

    /**
     * Like the handlers below, it acts only when the host activity implements the matching
     * interface. Otherwise the tap does nothing and the dialog stays open.
     */
    private fun onProductVmSelected(product: IapProduct) {
        requireActivity().let {
            if (it is OpenSubscriptionListener) {
                it.openSubscriptionDetails(product, matches = true)
                dismissCancelled()
            }
        }
    }

    private fun onProductSelected(product: ProductOffer) {
        // startPurchase runs on the offer before it is stored in selectedProduct.
        selectedProduct = product.apply {
            startPurchase()
        }
    }

    /**
     * Opens subscription details with matches = false, where bundle cards use true.
     */
    private fun onGooglePlayProduct(product: IapProduct) {
        requireActivity().let {
            if (it is OpenSubscriptionListener) {
                it.openSubscriptionDetails(product, matches = false)
                dismissCancelled()
            }
        }
    }

    /**
     * Hands sign-in to the host, then closes this dialog as cancelled.
     */
    private fun openLoginDialog() {
        requireActivity().let {
            if (it is SignInCallback) {
                it.signIn()
                dismissCancelled()
            }
        }
    }

    /**
     * Hands the map to the host, then closes this dialog as cancelled.
     */
    private fun showFindAccessOnMap() {
        requireActivity().let {
            if (it is ShowFindAccess) {
                it.showFindAccessOnMap()
                dismissCancelled()
            }
        }
    }

    /**
     * Visible when login settings don't hide sign-in and the service is a device account or
     * unknown. An unknown service gives null, and null != false is true, so it shows. A found
     * non-device account gives false != false, which is false, so it hides.
     */
    private fun shouldShowSignIn(): Boolean {
        return !AppContainer.instance().appInfo.loginSettings.shouldHideSignIn &&
                AppContainer.instance().pressReaderCore.findService(issuesResponse?.service?.name)?.isDeviceAccount() != false
    }

    companion object {
        /** First position of the options list. */
        const val ZERO_INDEX = 0
    }
}
