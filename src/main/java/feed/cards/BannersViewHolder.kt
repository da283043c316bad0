/*
 * Feed card holder that fills a BannersView with banner items built from the location-permission
 * status and two optional promo flags. When the environment is available, bind reads trial and
 * onboarding promo state from AppContainer. Any state that is not yet loaded leaves a false flag
 * and registers a listener that reruns the whole bind with the same arguments, so the card
 * rebuilds when notified. loadBanners works out whether a location request may still be offered
 * and passes both flags to HubItem.buildBannerList. bind then installs a fresh adapter and applies
 * padding, a themed background and elevation.
 */
package feed.cards

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.graphics.Color
import android.view.View
import androidx.core.app.ActivityCompat

import app.access.Resource
import app.talverex.ViewMode
import app.di4.AppContainer
import app.factories.AppConfiguration
import app.feed.cards.ParallaxSectionHolder
import app.pdf.ArticleImageLoader
import app.publications5.HubBannerAdapter
import app.reader.trial.ConstantFlag
import app.reader.trial.Flag
import app.reader.trial.PromoHelper
import article.vote.PageSizer
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.view.BannersView
import com.evsanor.pressreader.android.publications.view.BannersViewListenerAdapter
import hub.items.SpacerHubItem
import feedui.HomeFeedCallbacks
import display.DisplayUtils
import androidx.core.content.ContextCompat
class BannersViewHolder(bannersView: BannersView) :
    ParallaxSectionHolder<SpacerHubItem>(bannersView) {

    /**
     * This is the same object as the constructor's BannersView, so the cast in bind always
     * succeeds.
     */
    val view: View = bannersView

    companion object {
        const val viewType2 = 0
    }

    override fun resetState() {}

    override fun bind() {}

    /**
     * Returns the banner list; null flags are passed when no promo state is available, as bind
     * does when there is no environment.
     */
    fun loadBanners(
        app: Application,
        trialFlag: Flag?,
        bannerFlag: Flag?
    ): List<HubItem> {

        val hasLocationPermission = ContextCompat.checkSelfPermission(
            app, Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED

        var isEnabled = false
        var ctx = view.context
        // The view's context can wrap the Activity, so base contexts are unwrapped until an
        // Activity is found; if none is found, isEnabled stays false.
        while (ctx is ContextWrapper) {
            if (ctx is Activity) {
                val activity: Activity = ctx
                val context = activity.applicationContext

                val prefs = context.getSharedPreferences(AppConfiguration.databaseName, Context.MODE_PRIVATE)
                val askedForLocation = prefs.getBoolean("Permission.Asked." + Manifest.permission.ACCESS_FINE_LOCATION, false)
                // This is true only when a prior request was recorded and the system no longer
                // offers a rationale. For example, asked=true and rationale=false gives
                // preventAsk=true and isEnabled=false, while asked=false gives isEnabled=true.
                val preventAsk = askedForLocation && !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)

                isEnabled = !preventAsk
                break
            }
            ctx = ctx.getBaseContext()
        }

        return HubItem.buildBannerList(
            hasLocationPermission = hasLocationPermission,
            locationRequestEnabled = isEnabled,
            omnitureMessagePrefix = null,
            onboardingResolver = trialFlag,
            bannerResolver = bannerFlag
        )
    }

    override fun bind(
        service: Service,
        model: SpacerHubItem,
        listener: HomeFeedCallbacks,
        imageLoader: ArticleImageLoader,
        articlePreviewLayoutManager: PageSizer,
        mode: ViewMode
    ) {

        val view = view as BannersView

        val app =
            view.context.applicationContext as Application

        // Re-entry point for provider listeners: it calls bind again with the captured arguments,
        // so the latest state is read.
        val onStateUpdated = {
            bind(
                service = service,
                model = model,
                listener = listener,
                imageLoader = imageLoader,
                articlePreviewLayoutManager = articlePreviewLayoutManager,
                mode = mode
            )
        }

        val env = AppContainer.instance().environmentProvider

        var items: List<HubItem>

        // With no usable environment, no promo state is read and both flags go in as null.
        if (env == null || !env.isAvailable()) {
            items = loadBanners(app, null, null)
        } else {

            val trialProvider = AppContainer
                .instance()
                .getTrialPromoProvider()

            val promoProvider = AppContainer
                .instance()
                .getOnboardingPromoProvider()

            // Default used while trial state is absent or not a Success, including when the
            // provider itself is null.
            var trialEnabled: Flag? = ConstantFlag(false)

            // A null provider yields null here, which lands in the else branch and registers
            // nothing.
            trialProvider?.getState().let {
                when (it) {
                    is Resource.Success<*> -> {
                        trialEnabled = it.data as Flag?
                    }
                    else -> {
                        if (trialProvider != null) {
                            trialProvider.observeState(BannerActionHandler(onStateUpdated))
                        }
                    }
                }
            }

            var promoEnabled: Flag? = ConstantFlag(false)

            promoProvider?.getState().let {
                when (it) {
                    is Resource.Success<*> -> {
                        promoEnabled = it.data as Flag?
                    }
                    else -> {
                        if (promoProvider != null) {
                            // Unlike the trial path, this goes through PromoHelper rather than
                            // observing the provider directly.
                            PromoHelper.requestState(promoProvider, BannerCallbackHandler(onStateUpdated))
                        }
                    }
                }

            }

            items = loadBanners(app, trialEnabled, promoEnabled)
        }

        // A new adapter is built on every bind, replacing whatever list the view showed before.
        val adapter = HubBannerAdapter(items).apply {
            this.listener = BannersViewListenerAdapter(view)
        }

        view.setAdapter(adapter)
        // Padding is 14 dp left and right and 16 dp top and bottom, converted to pixels.
        val left = DisplayUtils.dpToPx(14)
        val top = DisplayUtils.dpToPx(16)
        view.setPadding(left, top, left, top)

        // Use the themed card background
        val typedArray = view.context.obtainStyledAttributes(intArrayOf(R.attr.feedCardBackground))
        // Falls back to white when the theme does not define the attribute; the array is recycled
        // only after the read.
        val color = typedArray.getColor(0, Color.WHITE)
        typedArray.recycle()

        view.setBackgroundColor(color)
        // Elevation is set in pixels, so 2 dp is scaled by density, e.g. 6 px at density 3.
        view.setElevation(2 * DisplayUtils.density)
    }
}
