/*
 * Rebuilds the paywall's product section for one issue. It sets the buy button label, hides the
 * go-premium promotional views, and fills a single-issue card when a trial is enabled. It then
 * refills the product list and footer links through the fragment's helpers.
 */
package velmelio

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import com.evsanor.pressreader.android.hc.R
import app.payment.PaymentData
import display.DisplayUtils as SplitViewUtils
import app.ui.support.hide

class UpdateProductViewsLambda(
    private val fragment: VelmeLioFragment,
    private val rootView: View,
    private val issueState: PaymentData,
) : () -> Unit {
    override fun invoke() {
        // order_buy_this_issue is used when a trial is enabled or there is at most one in-app
        // product, and a null list counts as zero. For example, two products without a trial give
        // select_product.
        val buyBtnRes =
            if (fragment.viewModel.isTrialEnabled() || (issueState.getIssuesResponse.iapProducts?.size ?: 0) <= 1) {
                R.string.order_buy_this_issue
            } else {
                R.string.select_product
            }

        fragment.binding.btnBuy.isVisible = true
        fragment.binding.btnBuy.setText(buyBtnRes)

        fragment.binding.tvGoPremium.hide()
        fragment.binding.llGoPremiumAd1Container.hide()
        fragment.binding.llGoPremiumAd2Container.hide()
        fragment.binding.llGoPremiumAd3Container.hide()
        fragment.binding.btnSeeAllPaymentOptions.hide()

        if (fragment.viewModel.isTrialEnabled()) {
            val parent = fragment.binding.flIssueImageContainer
            // Reuses the container's first child so that repeated calls don't stack cells.
            // Otherwise it inflates the cell attached to the container; inflate then returns the
            // container, and findViewById still reaches the cell's views.
            val view = if (parent.childCount > 0) {
                parent.getChildAt(0)
            } else {
                LayoutInflater.from(rootView.context)
                    .inflate(R.layout.premium_landing_single_issue_cell, parent, true)
            }
            val title = view.findViewById<TextView>(R.id.title)
            val date = view.findViewById<TextView>(R.id.date)
            val imageView = view.findViewById<ImageView>(R.id.single_issue_image)

            issueState.getIssuesResponse.run {
                with(title) {
                    text = issueTitle
                }
                with(date) {
                    // this@run is the issues response, because plain this inside with(date) is the
                    // TextView.
                    val newspaperDate = fragment.viewModel.dateFormat.format(this@run.issueDate)
                    text = newspaperDate
                }
                VelmeLioFragment.showBitmapInCard(
                    imageView,
                    fragment.viewModel.readOnlyStateFlow.value.singleIssueThumbnail
                )
            }

            fragment.binding.tvIssuePrice.run {
                val priceText = issueState.getIssuesResponse.formattedPrice
                text = priceText
                setOnClickListener { fragment.dismiss() }
            }

            fragment.binding.tvIssuePrice.run {
                val layoutParams = this.layoutParams
                (layoutParams as ViewGroup.MarginLayoutParams).topMargin = SplitViewUtils.dpToPx(16)
            }
        }

        val llProducts = fragment.binding.llProducts
        // Cleared first so that each call lists products once. The helpers then append in-app
        // products, subscriptions, sign-in and find-access cells in that order.
        llProducts.removeAllViews()

        val minimalFlow = issueState.getIssuesResponse.iapProducts
        fragment.addIapProducts(llProducts, minimalFlow)
        fragment.addSubscriptionProducts(llProducts, issueState)
        fragment.addSignInCell(llProducts, true)
        fragment.addFindAccessCell(llProducts)

        fragment.bindFooterLinks()
    }
}
