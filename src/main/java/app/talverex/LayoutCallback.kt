/*
 * Handles two separate callbacks, and each one needs different objects passed as parent and buy.
 * Once an order image has been measured, it positions the image and shows the logo loader. When a
 * menu item is chosen, it closes the popup and passes the article on.
 */
package app.talverex

import android.view.View
import android.view.ViewGroup
import app.reader2.Article
import com.evsanor.pressreader.android.ui.OrderFragment
import com.evsanor.pressreader.android.view.OrderImageView
import menu.MenuItem2
import ui.search.OrderBinding as OrderViewHolder
import display.DisplayUtils

/**
 * Each callback casts parent and buy differently. onViewLaidOut needs an OrderFragment and an
 * OrderViewHolder, and onItemSelected needs a TalveRexPopup and an Article.
 */
class LayoutCallback(val parent: Any?, val buy: Any?) : MenuItem2.Listener, OrderImageView.LayoutListener {
    /**
     * The casts throw ClassCastException when this instance was built with the popup and article
     * pair instead.
     */
    override fun onViewLaidOut(imageView: OrderImageView) {
        (parent as OrderFragment).let { fragment ->
            (buy as OrderViewHolder).apply {
                if (fragment.isTablet) {
                    referenceView?.let { reference ->
                        val imageHeight = imageView.measuredHeight
                        // Example: a 1000 px reference with dpToPx(40) of 80 leaves 920. A 600 px
                        // image then gets a 160 px top margin. A taller image gets 0, and every
                        // resume after the first also gets 0.
                        val height = reference.measuredHeight - DisplayUtils.dpToPx(40)
                        // Centre the image vertically within the reference view
                        var marginTop = if (fragment.isFirstResume) ((height - imageHeight) / 2f).coerceAtLeast(0f).toInt() else 0
                        (imageView.layoutParams as ViewGroup.MarginLayoutParams).topMargin = marginTop
                        (imageContainer.layoutParams as ViewGroup.MarginLayoutParams).topMargin = marginTop
                        // Both margins are set before this call, so a single layout pass applies
                        // them together.
                        imageView.requestLayout()
                    }
                }

                logoLoader?.apply {
                    setLogoProgressVisibility(View.VISIBLE)
                    setLogoVisibility(
                            when {
                                // The progress view is always made visible. The logo is visible
                                // only while logoState reports an error and is invisible
                                // otherwise.
                                logoState.error -> View.VISIBLE
                                else -> View.INVISIBLE
                            })
                }
            }
        }
    }

    override fun onItemSelected(index: Int) {
        (parent as TalveRexPopup).let { popup ->
            popup.dismiss()
            // The popup is dismissed first. After that the controller, if there is one, receives
            // the popup's anchor view and buy as an Article.
            popup.actionsController?.onArticleBound(popup.anchorView, buy as Article)
        }
    }
}
