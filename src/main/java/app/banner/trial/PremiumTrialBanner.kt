/*
 * Supplies the premium-trial promo: createView builds, sizes and tracks the card, while getState,
 * requestState and isAvailable report trial eligibility for the current service. Eligibility is
 * cached per Service as a BehaviorSubject in trialStates. requestState pushes a loading value and
 * hands the outcome to TrialEligibilitySuccessHandler or TrialEligibilityErrorHandler, which write
 * back into that same subject. SubjectHolder events prune subjects of services no longer listed,
 * and AuthFlow events also start a fresh request.
 */
package app.banner.trial

import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.reader.toolbar.ServicePair as AuthFlow
import app.reader.toolbar.ServiceRemovedEvent as PublicationAdapter
import app.access.Resource
import app.access.isFinished
import app.access.toLoading
import app.billing.tasks.ServiceHolder as NavigationMenu
import app.di4.AppContainer
import app.publications5.BannerSlot
import app.remote.TrialEligibilityLoader
import analytics3.CompositeAnalyticsTracker
import analytics3.ReaderEventListener
import app.reader.trial.Flag
import app.reader.trial.PromoProvider
import com.evsanor.pressreader.android.banners.model.TrialEligibilityResponse
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.hc.R
import display.DisplayUtils
import device.DeviceUtils
import ui.ViewUtils
import app.rx.SubjectHolder
import java.util.HashMap
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.internal.observers.ConsumerSingleObserver
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

class PremiumTrialBanner(val tracker: CompositeAnalyticsTracker, private val repository: TrialEligibilityLoader) : PromoProvider {
    private val disposables = CompositeDisposable()
    /**
     * One subject per Service, created with Idle(false) on first use by getState or requestState
     * and removed only by removeStaleTrialStates.
     */
    private val trialStates = HashMap<Service, BehaviorSubject<Resource<TrialEligibilityResponse>>>()

    init {
        // Both subscriptions observe on the main thread, where request results also arrive, and
        // are kept in disposables.
        disposables.add(SubjectHolder.ofType(PublicationAdapter::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe { removeStaleTrialStates() })
        disposables.add(SubjectHolder.ofType(AuthFlow::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe {
            removeStaleTrialStates()
            // After pruning, reloads the current service's state with a no-op callback; the
            // outcome still lands in its subject.
            this.requestState {}
        })
    }

    // Drops cached trial states of services that are no longer available
    private fun removeStaleTrialStates() {
        val services = AppContainer.instance().pressReaderCore.getServices()
        // Removal goes through the iterator, since removing from the map during a for-each over
        // entries would throw ConcurrentModificationException.
        val states = trialStates.entries.iterator()
        while (states.hasNext()) {
            val state = states.next()
            if (!services.contains(state.key)) {
                states.remove()
            }
        }
    }

    override fun createView(parent: ViewGroup, slot: BannerSlot, trackingPageName: ReaderEventListener.HomeTab): View {
        val context = parent.context
        val inflated = ViewUtils.layoutInflater(context).inflate(R.layout.promo_banner_card, parent, false)
        val color = if (DeviceUtils.isNightMode(context)) R.color.colorOverlays else R.color.colorSecondaryVariant
        val llTextContainer = inflated.findViewById<View>(R.id.llTextContainer)
        val titleTextView = inflated.findViewById<TextView>(R.id.titleTextView)
        val descriptionTextView = inflated.findViewById<TextView>(R.id.descriptionTextView)
        val backgroundImage = inflated.findViewById<ImageView>(R.id.backgroundImage)
        val cardRootConstraintLayout = inflated.findViewById<ConstraintLayout>(R.id.cardRootConstraintLayout)
        llTextContainer.setBackgroundColor(ContextCompat.getColor(context, color))
        inflated.setOnClickListener(TrialBannerClickHandler(this, context, trackingPageName, 0))
        titleTextView.setText(R.string.try_premium)
        descriptionTextView.setText(R.string.trial_try_premium_desc)
        backgroundImage.setImageResource(R.drawable.premium_card_covers)
        // Re-reads the resource text as HTML so markup in the string renders as formatting instead
        // of showing literally.
        descriptionTextView.setText(Html.fromHtml(descriptionTextView.text.toString()))
        cardRootConstraintLayout.layoutParams = if (parent is ListView) {
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        } else {
            val screenSize = DisplayUtils.screenSize(context)
            val smallestSide = Math.min(screenSize.x, screenSize.y)
            val cellWidth = context.resources.getDimensionPixelOffset(R.dimen.publications_publication_cell_width)
            val cellSpacing = context.resources.getDimensionPixelOffset(R.dimen.publications_publication_cell_spacing)
            val doubleCellWidth = cellWidth * 2
            // Tablets get two cells plus one spacing; phones are capped by the smallest screen
            // side less four spacings. With cell 100, spacing 10, side 300: min(200, 260) + 10 =
            // 210; with side 180: min(200, 140) + 10 = 150.
            val bannerWidth = if (DisplayUtils.isTablet()) doubleCellWidth + cellSpacing else Math.min(doubleCellWidth, smallestSide - cellSpacing * 4) + cellSpacing
            val bannerHeight = context.resources.getDimensionPixelOffset(R.dimen.publication_promo_banner_height)
            FrameLayout.LayoutParams(bannerWidth, bannerHeight)
        }
        tracker.onOnboardingResult(ReaderEventListener.OnboardingStep.PremiumTrial, ReaderEventListener.OfferAction.Presented, trackingPageName)
        return inflated
    }

    override fun getState(): Resource<out Flag> {
        // With no current service, reports Idle(false); otherwise creates the missing subject so
        // requestState finds the same instance.
        val currentService = NavigationMenu.currentService() ?: return Resource.Idle(false)
        val store =
            trialStates[currentService] ?: BehaviorSubject.createDefault<Resource<TrialEligibilityResponse>>(Resource.Idle(false)).apply { trialStates[currentService] = this }
        return store.value ?: Resource.Idle(false)
    }

    override fun isAvailable(): Boolean {
        // A stored false for is_trial_available hides the trial, and an unset key counts as true.
        // Otherwise the trial is available with no current service, no tracked data, or data whose
        // loaded flag is false.
        return if (!AppContainer.instance().serviceRegistry.preferences.getBoolean("is_trial_available", true)) {
            false
        } else {
            val currentService = NavigationMenu.currentService() ?: return true
            val  authData = AppContainer.instance().serviceStateTracker.currentValue(currentService)
            val data = authData?.data
            return data == null || !data.loaded
        }
    }

    override fun requestState(onResult: (Resource<out Flag>) -> Unit) {
        // With no current service nothing loads and onResult is never called.
        val currentService = NavigationMenu.currentService() ?: return
        val store = trialStates[currentService] ?: BehaviorSubject.createDefault<Resource<TrialEligibilityResponse>>(Resource.Idle(false)).apply { trialStates[currentService] = this }
        // Only a finished state starts a request; otherwise the call returns without loading or
        // calling onResult.
        if (getState().isFinished()) {
            val loading = store.value.toLoading()
            store.onNext(loading)
            // The load runs on the io scheduler and delivers on the main thread, where the
            // handlers update the subject.
            @Suppress("UNCHECKED_CAST")
            val request = (TrialEligibilityLoader.loadTrialEligibility(repository.serviceManager.selectedService()) as Single<TrialEligibilityResponse>).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
            // Handlers get the loading value to build their result from, and the service to
            // compare with the active one on arrival.
            val onSuccess = TrialEligibilitySuccessHandler(currentService, this, loading, store, onResult)
            val onError = TrialEligibilityErrorHandler(currentService, this, loading, store, onResult)
            // The observer is a Disposable, so adding it lets the pending request be disposed with
            // the subscriptions.
            val observer = ConsumerSingleObserver<TrialEligibilityResponse>(Consumer { onSuccess(it) }, Consumer { onError(it) })
            request.subscribe(observer)
            disposables.add(observer)
        }
    }
}
