/*
 * Builds the promo banner cards for the publications hub. Each banner's view type equals its
 * position, so onCreateViewHolder picks the layout straight from that list item. Trial and
 * onboarding banners get their views from promo providers on the app container. Books, Braze and
 * gift banners are inflated and filled here, mostly at the width from calculateBannerWidth.
 * Everything is set up at creation time, which leaves onBindViewHolder empty.
 */
package app.publications5

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.di4.AppContainer
import com.bumptech.glide.Glide
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.publications.model.HubItem
import analytics3.ReaderEventListener
import display.DisplayUtils
import device.DeviceUtils
import app.account3.ViewClickListener
import androidx.core.content.ContextCompat
import app.image.ImageTransform
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

class HubBannerAdapter(private val banners: List<HubItem>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Set by the host screen. BrazeBannerClickListener reads it at click time, so it may be
     * assigned after the views are created.
     */
    var listener: BannerListener? = null

    /**
     * The analytics tracker, taken from the app container when the adapter is constructed.
     */
    val presenter = AppContainer.instance.analyticsTracker

    /**
     * Using the position as the view type gives every banner its own type. RecyclerView therefore
     * never rebinds one banner's view to another, and onCreateViewHolder can treat the type as a
     * list index.
     */
    override fun getItemViewType(position: Int) = position

    override fun getItemCount() = banners.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType is a position here, per getItemViewType, so this is the banner being created.
        val banner = banners[viewType]
        val view = when (banner) {
            is HubItem.TrialBanner -> HubBannerAdapter.createViewHolder(parent, 1)
            is HubItem.OpenOnboardingBanner -> HubBannerAdapter.createViewHolder(parent, 2)
            is HubItem.BooksBanner -> {
                val books = banner.getBooksForBanner()
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.books_promo_banner, parent, false)
                val root = view.findViewById<ConstraintLayout>(R.id.booksCardRootRelativeLayout)
                // The card is sized to the shared banner width and the promo banner height,
                // matching the Braze and gift cards.
                root.layoutParams = FrameLayout.LayoutParams(
                    calculateBannerWidth(parent.context),
                    parent.context.resources.getDimensionPixelOffset(R.dimen.publication_promo_banner_height)
                )
                val imageViews = listOf(
                    view.findViewById<ImageView>(R.id.imageView), view.findViewById<ImageView>(R.id.imageView2),
                    view.findViewById<ImageView>(R.id.imageView3), view.findViewById<ImageView>(R.id.imageView4),
                )

                // All four slots start hidden; only slots that receive a book cover are shown
                // below.
                imageViews.forEach { iv -> iv.visibility = View.GONE }
                // Tablets show four covers, phones three; the fourth image view stays hidden on
                // phones.
                val photoCount = if (DisplayUtils.isTablet()) 4 else 3
                val maxWidth = parent.context.resources.getDimensionPixelOffset(R.dimen.publications_promo_banner_book_thumbnail_width)
                // The dimension is doubled to cover the padding on both sides.
                val paddingPx = parent.context.resources.getDimensionPixelOffset(R.dimen.publication_promo_banner_book_horizontal_padding) * 2

                // covers overlap so that all of them fit into the banner width
                val overlapping = (maxWidth * photoCount  - (root.layoutParams.width - paddingPx)) / (photoCount - 1)

                // Worked example: 100 px covers, 3 slots, a 300 px card and 40 px of padding give
                // (300 - 260) / 2 = 20. Each cover after the first then gets a -20 px start
                // margin. If the covers already fit, the result is negative and the margin becomes
                // a gap; the integer division drops any remainder.
                for (i in 0 until photoCount) {
                    if (i > 0) {
                        val params = imageViews[i].layoutParams as ConstraintLayout.LayoutParams
                        params.marginStart = overlapping * -1
                    }
                    val cornerRadius = parent.context.resources.getDimensionPixelOffset(R.dimen.publications_cell_corner_radius).toFloat()
                    // With fewer books than slots, the extra slots stay hidden; books beyond
                    // photoCount are not shown.
                    if (i < books.size) {
                        Glide.with(parent.context)
                            .load(books[i].previewUrl)
                            .transform(ImageTransform(), RoundedCorners(cornerRadius.toInt()))
                            .into(imageViews[i])
                        imageViews[i].visibility = View.VISIBLE
                    }
                }

                view.setOnClickListener(ViewClickListener(6, this))
                view
            }
            is HubItem.BrazeBanner -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_braze_banner, parent, false)
                val root = view.findViewById<ViewGroup>(R.id.root)
                root.layoutParams = FrameLayout.LayoutParams(
                    calculateBannerWidth(parent.context),
                    parent.context.resources.getDimensionPixelOffset(R.dimen.publication_promo_banner_height)
                )
                val textContainer = view.findViewById<View>(R.id.llTextContainer)
                val title = view.findViewById<TextView>(R.id.tvTitle)
                val description = view.findViewById<TextView>(R.id.tvDescription)
                val image = view.findViewById<ImageView>(R.id.ivBanner)
                // Dark mode uses the overlay colour behind the text, and light mode the secondary
                // variant.
                val textContainerColor = if (DeviceUtils.isDarkMode(textContainer.context)) {
                    R.color.colorOverlays
                } else {
                    R.color.colorSecondaryVariant
                }
                textContainer.setBackgroundColor(
                    ContextCompat.getColor(
                        textContainer.context,
                        textContainerColor
                    )
                )

                title.text = banner.title
                description.text = banner.description

                // With an empty imageUrl, no load is started and the image view keeps whatever its
                // layout defines.
                if (banner.imageUrl.isNotEmpty()) {
                    Glide.with(parent.context)
                        .asBitmap()
                        .load(banner.imageUrl)
                        .transform(CenterCrop())
                        .into(image)
                }
                // Without a url, no click listener is set on the banner.
                banner.url?.let {
                    view.setOnClickListener(BrazeBannerClickListener(this, banner, it))
                }
                view
            }
            is HubItem.GiftBanner -> {
                val parentContext = parent.context
                val view = LayoutInflater.from(parentContext)
                    .inflate(R.layout.promo_banner_card, parent, false)

                val textContainer = view.findViewById<View>(R.id.llTextContainer)
                val title = view.findViewById<TextView>(R.id.titleTextView)
                val description = view.findViewById<TextView>(R.id.descriptionTextView)
                val backgroundImage = view.findViewById<ImageView>(R.id.backgroundImage)
                val root = view.findViewById<ConstraintLayout>(R.id.cardRootConstraintLayout)

                textContainer.apply {
                    val textContainerColor = if (DeviceUtils.isDarkMode(context)) {
                        R.color.colorOverlays
                    } else {
                        R.color.colorSecondaryVariant
                    }
                    setBackgroundColor(ContextCompat.getColor(context, textContainerColor))
                }

                // The gift card shows fixed strings and a fixed image; none of its content comes
                // from the banner object.
                title.setText(R.string.hotspot_complementary_reading_title)
                description.setText(R.string.hotspot_enable_location)
                backgroundImage.setImageResource(R.drawable.location_services_img)

                // Inside a ListView the card fills the width and wraps its height; anywhere else
                // it takes the fixed banner width and promo height.
                root.layoutParams = if (parent is ListView) {
                    FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    )
                } else {
                    FrameLayout.LayoutParams(
                        calculateBannerWidth(parentContext),
                        parentContext.resources.getDimensionPixelOffset(R.dimen.publication_promo_banner_height)
                    )
                }

                view.setOnClickListener(
                    HotspotBannerClickListener(
                        parent,
                        this
                    )
                )
                view
            }
            else -> null
        }

        // Unmatched HubItem subtypes reach the else branch as null. A trial or onboarding provider
        // whose createView returns null also ends up here. In both cases an
        // IllegalArgumentException names the banner class.
        if (view == null) {
            throw IllegalArgumentException("Unknown banner: ${banner::class.java}")
        } else {
            return BannerViewHolder(view)
        }
    }

    /**
     * Views are fully built in onCreateViewHolder. Because each position has its own view type, a
     * holder always stays with its banner, so binding has nothing to do.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    }

    interface BannerListener {
        fun onClose()
        fun onActionClick(bannerId: String, actionLink: String)
    }

    inner class BannerViewHolder(view: View) : RecyclerView.ViewHolder(view)

    companion object {
        /**
         * On tablets this returns two cell widths plus one spacing. On phones the two cell widths
         * are capped by the shorter screen side minus four spacings, then one spacing is added.
         * Example: 150 px cells, 10 px spacing and a 360x640 screen give min(300, 320) + 10 = 310.
         * On a 320 px-wide screen the result is min(300, 280) + 10 = 290.
         */
        fun calculateBannerWidth(context: Context): Int {
            val screenSize = DisplayUtils.getScreenSize(context)
            // Using the shorter side keeps the phone width the same in portrait and landscape.
            val maxScreenDimension = Math.min(screenSize.x, screenSize.y)
            val bannerSpacing =
                context.resources.getDimensionPixelOffset(R.dimen.publications_publication_cell_spacing)
            val bannerHorizontalSize =
                context.resources.getDimensionPixelOffset(R.dimen.publications_publication_cell_width) * 2
            return if (DisplayUtils.isTablet()) {
                bannerHorizontalSize + bannerSpacing
            } else {
                Math.min(bannerHorizontalSize, maxScreenDimension - bannerSpacing * 4) +
                        bannerSpacing
            }
        }

        // type 1 is the trial banner, type 2 the onboarding banner
        fun createViewHolder(
            parent: ViewGroup,
            type: Int
        ): View? {
            // Any type other than 1 or 2 falls back to the general promo provider. If the chosen
            // provider is null, an exception is thrown before any view is created.
            val bannerPresenter = when (type) {
                1 -> AppContainer.instance.getTrialPromoProvider()
                2 -> AppContainer.instance.getOnboardingPromoProvider()
                else -> AppContainer.instance.promoProvider
            } ?: throw IllegalArgumentException("BannerPresenter is null")
            val view = bannerPresenter.createView(parent, object {}, ReaderEventListener.HomeTab.Publications)
            if (view != null) {
                // The provider's view is set to wrap its content horizontally. A null view is
                // returned as-is, and onCreateViewHolder then throws.
                view.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            return view
        }
    }
}
