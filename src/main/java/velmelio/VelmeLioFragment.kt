package velmelio

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.access.OrderHelper
import app.di2.AppComponent
import app.di2.AppComponentHolder
import app.nav.AppNavigator
import app.nav.FragmentHost
import app.payment.PaymentData
import app.payment.PaywallStep
import app.reader.trial.TrialPresenter
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.iap.IapProduct
import databinding.FragmentPremiumLandingBinding
import kotlinx.coroutines.launch
import subscription.SubscriptionOffer

/**
 * Premium paywall: the issue or title on offer, the in-app products and subscription plans to buy,
 * sign-in for subscribers and free access. VelmeLioViewModel loads the offer ("get_issues_result",
 * the step in "PaymentViewModelContentTypeKey") and answers with PaymentEvents, which
 * ObserveViewModelCoroutine turns into views and navigation; the result goes back to the opener
 * with the request code in "requestForResult".
 */
class VelmeLioFragment : DialogFragment() {

    /** Builds VelmeLioViewModel; taken from the app component when the creator sets none. */
    var viewModelFactory: ViewModelProvider.Factory? = null

    @get:JvmName("viewModelProperty")
    val viewModel: VelmeLioViewModel by viewModels {
        viewModelFactory ?: (AppComponentHolder.Holder.instance as AppComponent).viewModelFactoryProvider.get()
    }

    fun getViewModel(): VelmeLioViewModel = viewModel

    private var _binding: FragmentPremiumLandingBinding? = null
    val binding: FragmentPremiumLandingBinding
        get() = _binding ?: throw IllegalStateException("VelmeLioFragment: the view is not created")

    /** The order started from this paywall, reused for later orders. */
    var paymentBridge: OrderHelper? = null

    /** The trial offer still open after a Dismiss, disposed when the next one comes. */
    var pendingCleanup: TrialPresenter? = null

    val isActivityGone: Boolean
        get() = activity?.isFinishing ?: true

    val routerFragment: RouterFragment?
        get() = AppNavigator.RouterFragmentLookup.getRouterFragment(activity)

    fun findRouterFragment(): RouterFragment? =
        AppNavigator.RouterFragmentLookup.getSecondaryRouterFragment(activity)

    private val requestCode: Int
        get() = arguments?.getInt("requestForResult", -1) ?: -1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentPremiumLandingBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = arguments ?: Bundle()
        binding.tvNotNowButton.setOnClickListener { dismissCancelled() }
        binding.btnBuy.setOnClickListener { buyFirstProduct() }
        viewModel.apply {
            _getIssueResponse = args.getParcelable("get_issues_result") ?: GetIssuesResponse()
            expectedContentType = PaywallStep.values()[args.getInt("PaymentViewModelContentTypeKey", 0)]
            preferredService = args.getString("preferred_service")
        }
        viewLifecycleOwner.lifecycleScope.launch {
            ObserveViewModelCoroutine(viewLifecycleOwner, viewModel.readOnlyEffectFlow, this@VelmeLioFragment)()
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.readOnlyStateFlow.collect { state ->
                state.paymentData.data?.let { UpdateProductViewsLambda(this@VelmeLioFragment, view, it)() }
            }
        }
        viewModel.loadContent(false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onDestroy() {
        pendingCleanup?.dispose()
        pendingCleanup = null
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        viewModel.onActivityResult(requestCode, resultCode, data)
    }

    /** A screen of the paywall was chosen (sign in, find access, ...): the view model handles it. */
    fun submitAction(screen: ScreenType) {
        viewModel.setAction(screen)
    }

    fun onAction(screen: ScreenType) = submitAction(screen)

    fun onScreenAction(screen: ScreenType) = submitAction(screen)

    /** One cell per in-app product; a tap buys it. */
    fun addIapProducts(container: LinearLayout, products: List<IapProduct>?) {
        products?.forEach { product ->
            addCell(container, product.name ?: product.sku ?: "", listOfNotNull(product.productPrice, product.currency).joinToString(" ")) {
                viewModel.startPurchase(requireActivity(), product, false)
            }
        }
    }

    /** One cell per subscription plan; a tap opens the payment options for the plan. */
    fun addSubscriptionProducts(container: LinearLayout, paymentData: PaymentData) {
        paymentData.productItems.filterIsInstance<SubscriptionOffer>().forEach { offer ->
            addCell(container, offer.name, offer.price) { viewModel.goToPaymentOptions() }
        }
    }

    /** "Already a subscriber?": signs in and comes back to the paywall. */
    fun addSignInCell(container: LinearLayout, show: Boolean) {
        if (!show) return
        addCell(container, getString(R.string.velmelio_sign_in_title), getString(R.string.velmelio_sign_in_description)) {
            submitAction(ScreenType.SearchScreen.INSTANCE)
        }
    }

    /** Free access through a library or hotspot. */
    fun addFindAccessCell(container: LinearLayout) {
        addCell(container, getString(R.string.velmelio_find_access_title), getString(R.string.velmelio_find_access_description)) {
            submitAction(ScreenType.LibraryScreen.INSTANCE)
        }
    }

    /** The links under the products: all payment options. */
    fun bindFooterLinks() {
        binding.btnSeeAllPaymentOptions.isVisible = true
        binding.btnSeeAllPaymentOptions.setOnClickListener { viewModel.goToPaymentOptions() }
    }

    private fun buyFirstProduct() {
        val product = viewModel.issuesResponse.iapProducts?.firstOrNull()
        if (product != null) {
            viewModel.startPurchase(requireActivity(), product, false)
        } else {
            viewModel.goToPaymentOptions()
        }
    }

    private fun addCell(container: LinearLayout, title: String, description: String, onClick: () -> Unit) {
        val cell = LayoutInflater.from(container.context).inflate(R.layout.velmelio_product_cell, container, false)
        cell.findViewById<TextView>(R.id.title).text = title
        cell.findViewById<TextView>(R.id.description).apply {
            text = description
            isVisible = description.isNotEmpty()
        }
        cell.setOnClickListener { onClick() }
        container.addView(cell)
    }

    fun dismissProgress() {
        binding.productsLoadingView.isVisible = false
    }

    /** Closes the paywall and hands the result to the opener. */
    fun finishWithResult(resultCode: Int, data: Intent?) {
        dismissAllowingStateLoss()
        val host = activity
        if (requestCode != -1 && host is FragmentHost) {
            host.onActivityResult2(requestCode, resultCode, data)
        }
    }

    fun dismissCancelled() {
        finishWithResult(Activity.RESULT_CANCELED, null)
    }

    fun close() = dismissCancelled()

    companion object {
        const val DEFAULT_INDEX = 0

        /** Shows the cover in the card, or leaves the card's placeholder when there is none. */
        @JvmStatic
        fun showBitmapInCard(imageView: ImageView, bitmap: Bitmap?) {
            if (bitmap != null && !bitmap.isRecycled) {
                imageView.setImageBitmap(bitmap)
                imageView.isVisible = true
            }
        }
    }
}
