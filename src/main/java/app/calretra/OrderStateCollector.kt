/*
 * Collects a stream of order-screen states while the owner is resumed, and for each state builds a
 * fresh OrderContentBinder that pushes every field onto the fragment's views. Collection starts
 * again each time the lifecycle reaches RESUMED and is cancelled when it drops below. The binder
 * keeps no state of its own: it reads and writes the fragment's views, flags and maps. Section
 * headers and grids made on one pass are kept in the fragment's loadingStateMap and
 * downloadStatusMap and reused on later passes. Several views are written more than once per pass,
 * so the order of steps in bind decides what the user finally sees, for example the order button's
 * visibility.
 */
package app.calretra

import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import ui.search.OrderBinding
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.dalravan.presentation.DalraVanBannerView
import com.evsanor.pressreader.android.hc.R
import app.publications5.BaseNewspaperAdapter as PublicationGridAdapter
import com.evsanor.pressreader.android.publications.view.PublicationsHeaderView
import com.evsanor.pressreader.android.thumbnail.NewspaperDownloadProgress
import com.evsanor.pressreader.android.ui.CatalogEvents
import com.evsanor.pressreader.android.ui.OrderSectionGrid
import com.evsanor.pressreader.android.ui.OrderFragment
import com.evsanor.pressreader.android.ui.ServiceSpinnerListener
import com.evsanor.pressreader.android.ui.ViewerGestureListener as TouchGestureListener
import app.calretra.ViewClickListener as ClickHandler
import display.DisplayUtils
import app.book.DownloadSessionManager
import common.collectValues
import extensions.isLandscape
import kotlinx.coroutines.flow.Flow
import app.talverex.LayoutCallback
import masthead.bindMasthead
import app.access.NetworkUtils
import com.evsanor.pressreader.android.core.catalog.CatalogIssue as Newspaper
import catalog.state.PublicationState
import views.reveal
import app.ui.support.show
/** The fragment's views are its binding. */
private val OrderFragment.views: OrderBinding get() = binding

/**
 * Holds a lifecycle owner, a flow of OrderState and the fragment whose views are redrawn, and
 * nothing else.
 */
class OrderStateCollector(private val lifecycleOwner: LifecycleOwner, private val flow: Flow<OrderState>, val fragment: OrderFragment) {

    /**
     * Suspends as long as the owner's lifecycle lasts, so it must be launched from a coroutine
     * scope. Every emitted state is bound in full, without comparing it to the previous one.
     */
    suspend fun collectState() {
        // A new collection starts on each entry to RESUMED and is cancelled on pause, so no state
        // is bound while the owner is below RESUMED.
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            flow.collectValues { state ->
                OrderContentBinder(
                        fragment = fragment,
                        state = state,
                ).bind()
            }
        }
    }

    /**
     * One binder is made per state, used once and dropped. Anything that must last from one state
     * to the next is stored on the fragment instead.
     */
    internal class OrderContentBinder(val fragment: OrderFragment, val state: OrderState) {

        /**
         * Applies the state to the views in a fixed order. Some views are set here more than once,
         * and the last write wins.
         */
        fun bind() {
            val miroVikLogo = (fragment.views as OrderBinding).orderMiroVikLogo
            // The sponsor block is filled only when a notification titles item exists. An empty
            // broughtBy falls back to the localized brought-to-you-by text.
            if (state.notificationTitlesItem != null) {
                val broughtByTitle = state.notificationTitlesItem.broughtBy.ifEmpty {
                    miroVikLogo.context.getString(R.string.brought_to_you_by)
                }
                miroVikLogo.binding.broughtToYouBy.text = broughtByTitle
                miroVikLogo.binding.sponsorName.text = state.notificationTitlesItem.sponsorBy
            }

            (fragment.views as OrderBinding).orderMiroVikLogo.isGone = state.notificationTitlesItem == null

            (fragment.views as OrderBinding).orderThumbnail.thumbnailTitle =
                    (fragment.views as OrderBinding).orderImageTitle

            (fragment.views as OrderBinding).orderImageTitle?.visibility = View.INVISIBLE

            (fragment.views as OrderBinding).orderThumbnail.setListener(LayoutCallback(fragment, fragment.views as OrderBinding))

            // Only tablets get a click handler on the thumbnail. The touch listener below is set
            // on every device whenever the touch area view exists.
            if (DisplayUtils.isTablet()) {
                (fragment.views as OrderBinding).orderThumbnail.setOnClickListener(
                        ClickHandler(fragment, state.isDownloadRequested)
                )
            }

            (fragment.views as OrderBinding).orderImageTouchArea?.setOnTouchListener(
                    TouchGestureListener(fragment, state.isDownloadRequested)
            )

            fragment.adjustThumbnailWidth()

            // The masthead needs both a cid and a date. If either is null, the toolbar keeps what
            // it showed before.
            if (state.mastheadCid != null && state.mastheadDate != null) {
                val masthead = (fragment.views as OrderBinding).toolbarMasthead
                masthead.bindMasthead(state.mastheadCid, state.mastheadDate)
            }

            // Without a publication, the title line, the layout event and every supplement section
            // are left as they were.
            state.publication?.let { publication ->
                if (fragment.isTablet) {
                    val binding = (fragment.views as OrderBinding)

                    fragment.calendarView?.setFullDate(state.fullDate)

                    // Builds "info / region" from downloadInfo, appended as is, and the region.
                    // The separator is added only if text already precedes the region: null info
                    // with region "Canada" gives just "Canada".
                    binding.orderImageTitle?.setData(StringBuilder().apply {
                        publication.downloadInfo?.let { append(it) }

                        val region = publication.region
                        if (region != null) {
                            if (isNotEmpty()) {
                                append(" / ")
                            }

                            append(region)
                        }
                    }.toString())

                    // The masthead height resource is clamped to at least 48 pixels. A 40 px value
                    // becomes 48, and a 60 px value stays 60.
                    val orderImageTitleHeight = fragment.resources.getDimensionPixelOffset(R.dimen.publication_details_masthead_height).run {
                        if (this >= 48) this else 48
                    }

                    fragment.dispatchUiEvent(
                            CatalogEvents.Layout(orderImageTitleHeight, state.isCompact, isLandscape(fragment.requireContext()))
                    )
                } else {

                    // Phones use the same 48-pixel floor. Here the layout event goes out before
                    // the date line is filled.
                    val orderImageTitleHeight = fragment.resources.getDimensionPixelOffset(R.dimen.publication_details_masthead_height).run {
                        if (this >= 48) this else 48
                    }

                    fragment.dispatchUiEvent(
                            CatalogEvents.Layout(orderImageTitleHeight, state.isCompact, isLandscape(fragment.requireContext()))
                    )

                    // Phones use the download info's name and a " | " separator: name "Daily" with
                    // region "UK" gives "Daily | UK". A missing name leaves only the region.
                    val info = StringBuilder().apply {
                        publication.downloadInfo?.name?.let { append(it) }

                        val region = publication.region
                        if (region != null) {
                            if (isNotEmpty()) {
                                append(" | ")
                            }

                            append(region)
                        }
                    }

                    (fragment.views as OrderBinding).date?.text = info.toString()
                }

                // The supplement header and container are shown only when the state has at least
                // one section.
                val supplements = state.subItems

                with ((fragment.views as OrderBinding)){
                    supplementHeader?.isVisible = supplements.isNotEmpty()
                    orderSupplementContainer.isVisible = supplements.isNotEmpty()
                }

                // Each section's header is looked up in loadingStateMap by section type. It is
                // created only when absent, so later states update the existing header instead of
                // adding a second one.
                supplements.forEach { supplement ->
                    val title = supplement.title ?: fragment.getString(supplement.titleRes)
                    // The second updateHeader flag is true only for the supplements section on
                    // phones. The same rule is used for a new header below.
                    fragment.loadingStateMap[supplement.type]?.apply {
                        updateHeader(
                                title,
                                supplement.type == PublicationState.SectionGroup.SectionType.SUPPLEMENTS && !fragment.isTablet,
                                false,
                                false,
                        )
                    } ?: PublicationsHeaderView(fragment.requireContext(), null).also {
                        // On tablets, a new header's section name loses its left margin.
                        if (fragment.isTablet) {
                            (it.findViewById<View>(R.id.section_name).layoutParams as ViewGroup.MarginLayoutParams).leftMargin = 0
                        }

                        it.updateHeader(
                                supplement.title ?: fragment.getString(supplement.titleRes),
                                supplement.type == PublicationState.SectionGroup.SectionType.SUPPLEMENTS && !fragment.isTablet,
                                false,
                                false
                        )

                        it.listener = SupplementsHeaderListener(supplement, fragment, it, publication)

                        // Storing the header under its type is what lets the lookup above find it
                        // on the next state.
                        fragment.loadingStateMap[supplement.type] = it

                        (fragment.views as OrderBinding).orderSupplementContainer.addView(it)

                        (it.layoutParams as ViewGroup.MarginLayoutParams).setMargins(0, DisplayUtils.dp(16), 0, 0)
                    }.apply {
                        // Both branches end here: a header is hidden whenever its section has no
                        // items.
                        isVisible = supplement.items.isNotEmpty()
                    }

                    // At most 31 issues are shown per section
                    val supplementItems = supplement.items
                            .takeIf { it.isNotEmpty() }
                            ?.subList(0, if (supplement.items.size > 31) 31 else supplement.items.size)

                    // An empty section yields null above, so no grid is built or updated. A
                    // section of 40 issues passes on only its first 31.
                    if (supplementItems != null) {
                        // If a grid is already stored for the type, the converted items are
                        // submitted to its adapter, which is cast to PublicationGridAdapter. Only
                        // when none is stored does the elvis branch build a grid, and the trailing
                        // also acts on that new grid alone. So each grid is added to the container
                        // once.
                        fragment.downloadStatusMap[supplement.type]?.let {
                            fragment.viewModel.toHubItems(supplementItems as List<Newspaper>, supplement.type == PublicationState.SectionGroup.SectionType.SUPPLEMENTS) to it
                        }?.also { (items, view) ->
                            (view.itemsRecycler.adapter as PublicationGridAdapter).submitList(items)
                        } ?: supplementItems.let { supplementItems ->
                            val isSupplementItem = supplement.type == PublicationState.SectionGroup.SectionType.SUPPLEMENTS
                            // A grid is marked as latest issues for that section type, and always
                            // on tablets.
                            val isLatestIssue = supplement.type == PublicationState.SectionGroup.SectionType.LATEST_ISSUES || fragment.isTablet

                            // The view model's last query is handed to the new grid as its scoped
                            // title.
                            val scopedPublicationTitle = fragment.viewModel.lastQuery

                            OrderSectionGrid(isLatestIssue, fragment, isSupplementItem, fragment.requireContext()).apply {
                                setData(fragment.viewModel.toHubItems(supplementItems as List<Newspaper>, isSupplementItem), scopedPublicationTitle, null, NewspaperFilter.Mode.All)
                            }
                        }.also { view ->
                            fragment.downloadStatusMap[supplement.type] = view
                            (fragment.views as OrderBinding).orderSupplementContainer.addView(view)
                        }
                    }
                }
            }

            // Both branches set the calendar the same way. A period whose text resolves to null,
            // or a missing period, falls back to the irregular-period string inside the subtitle.
            if (state.calendarPeriod != null) {
                val period = state.calendarPeriod.toString(fragment.requireContext()) ?: fragment.getString(R.string.period_irregular)
                val issuePeriod = fragment.getString(R.string.title_publishing_subtitle, period)

                fragment.calendarView?.setData(state.calendarIssueDate, state.calendarDate, issuePeriod, state.openOnSelectedDate)
            } else {
                val issuePeriod = fragment.getString(R.string.title_publishing_subtitle, fragment.getString(R.string.period_irregular))

                fragment.calendarView?.setData(state.calendarIssueDate, state.calendarDate, issuePeriod, state.openOnSelectedDate)
            }

            // Refreshes the calendar after its data, and on tablets its full date, were set.
            fragment.calendarView?.refresh()

            // Subscribe Switch
            fragment.subscribeSwitch?.let {
                // The fragment's isDownloadRequested flag is true only while the switch is set
                // from state, and is cleared right after.
                fragment.isDownloadRequested = true

                it.isChecked = state.isSubscriptionsChecked

                fragment.isDownloadRequested = false
            }

            // Include Supplements Switch
            fragment.includeSupplementsSwitch?.isVisible = state.isSupplementVisible

            // A missing switch counts as hidden, so the splitter shows only when both switches
            // exist and are visible.
            val isSubscribeSwitchVisible = fragment.subscribeSwitch?.isVisible == true && fragment.includeSupplementsSwitch?.isVisible == true
            fragment.subscribeSplitter?.isVisible = isSubscribeSwitchVisible

            // The same checked value is written again near the end of bind.
            fragment.includeSupplementsSwitch?.isChecked = state.isSupplementChecked

            if (isSubscribeSwitchVisible) {
                fragment.autoDownloadDivider?.let {
                    it.reveal()
                }
            }

            // The supplement divider is shown only when supplements are visible and the user's
            // supplements automation setting is on.
            if (state.isSupplementVisible && fragment.userSettings.supplementsAutomationEnabled) {
                fragment.supplementDivider?.let {
                    it.show()
                }
            }

            // Both text and tag are needed. The when is used as an expression, so it must cover
            // every OrderAction, giving each a string resource.
            if (state.orderButtonText != null && state.orderButtonTag != null) {
                val resId = when (state.orderButtonText) {
                    OrderAction.Read -> R.string.menu_issue_read
                    OrderAction.BuyIssue -> R.string.order_buy_this_issue
                    OrderAction.Subscribe -> R.string.subscribe_to_read
                    OrderAction.PremiumRead -> R.string.menu_issue_open_with_premium
                    OrderAction.InstallVersion -> R.string.install_fullversion
                }

                fragment.setOrderButtonText(text = fragment.getString(resId), tag = state.orderButtonTag)
            }

            // Once the fragment reports a started download, the remaining-issues line keeps its
            // last text and visibility.
            if (!fragment.downloadStarted) {
                val screenTitle = fragment.getString(R.string.remaining_issues_title, state.issueBalance)
                (fragment.views as OrderBinding).remaining.apply {
                    text = screenTitle
                    isVisible = state.isRemainingVisible
                }
            }

            (fragment.views as OrderBinding).issuesRemaining.apply {
                // The three text fields are cleared first, but only the count is refilled, so
                // title and date stay empty.
                state.issuesRemaining?.let { issuesRemaining ->
                    countText.text = ""
                    titleText.text = ""
                    dateText.text = ""

                    val count = issuesRemaining.count
                    // The singular string is used only for a count of exactly 1. Zero and larger
                    // counts take the plural string.
                    val format = if (count == 1) {
                        context.getString(R.string.remaining_issue)
                    } else {
                        context.getString(R.string.remaining_issues)
                    }

                    // If the string holds %d, or else %s, it is formatted with the count: "%d
                    // issues left" with 3 gives "3 issues left". A string with neither placeholder
                    // is shown verbatim.
                    val index = format.indexOf("%d")
                    if ((if (index == -1) format.indexOf("%s") else index) != -1) {
                        countText.text = String.format(format, count)
                    } else {
                        countText.text = format
                    }

                    // The indicator uses the active colour for counts above zero and the inactive
                    // colour otherwise.
                    if (count > 0) {
                        indicator.setBackgroundColor(context.resources.getColor(R.color.issues_remaining_background))
                    } else {
                        indicator.setBackgroundColor(context.resources.getColor(R.color.issues_remaining_background_inactive))
                    }
                }

                // The block's visibility follows hasValidIssueBalance alone, whether or not
                // issuesRemaining was present.
                isVisible = state.hasValidIssueBalance
            }

            // Size spinner
            fragment.serviceSpinner?.isVisible = state.sizeOptions != null
            // The spinner and its splitter are shown exactly when sizeOptions is present.
            fragment.serviceSpinnerSplitter?.isVisible = state.sizeOptions != null

            // The adapter is rebuilt only while the fragment is visible and options exist. The old
            // listener is removed first and the new one attached last, so it is not in place
            // during setAdapter or setSelection.
            if (fragment.isVisible && state.sizeOptions?.options != null) {
                fragment.serviceSpinner?.onItemSelectedListener = null

                val adapter = ArrayAdapter(fragment.requireContext(), android.R.layout.simple_spinner_item, state.sizeOptions.options).apply {
                    setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                }

                fragment.serviceSpinner?.setAdapter(adapter)
                // The selected option is found by its position in the adapter's list, and set
                // without animation.
                fragment.serviceSpinner?.setSelection(adapter.getPosition(state.sizeOptions.selected), false)
                fragment.serviceSpinner?.onItemSelectedListener = ServiceSpinnerListener(adapter, fragment)
            }

            // Download status
            fragment.callbackHolder.apply {
                // The library group goes to the progress view on every pass. The download callback
                // is registered only for an item that is neither downloaded nor failed. Its key is
                // the callback's hash code, so binding again writes the same key.
                state.myLibraryGroup?.let { group ->
                    fragment.downloadProgress?.setMylibraryGroup(group)
                    val libraryItem = group.item
                    if (libraryItem != null && !libraryItem.isDownloaded() && !libraryItem.isDownloadFailed()) {
                        // The session exists only while the screen is resumed (the fragment binds from STARTED).
                        sessionManager?.connectionCallbacks?.let { callbacks ->
                            callbacks.holders.put(fragment.downloadCallback.hashCode(), callbacks.ViewHolder(fragment.downloadCallback))
                        }
                    }
                }
            }

            // order button 
            fragment.orderButton?.isVisible = state.isOrderButtonVisible
            // These values can be overridden by the downloading branch below and again by the
            // payments-loading writes later.
            fragment.orderButton?.isEnabled = state.isOrderButtonEnabled

            // Overrides the button when there is no library item, or when the item is neither
            // paused nor failed and no cellular network is available. A positive percent is added
            // to the label, so 42 shows the downloading text followed by "(42%)". The button is
            // shown but disabled.
            if (state.downloadState == NewspaperDownloadProgress.State.Downloading) {
                val myLibraryGroup = fragment.downloadProgress?.myLibraryGroupItem
                val libraryItem = myLibraryGroup?.item

                if (libraryItem == null || !libraryItem.isDownloadPaused && !libraryItem.isDownloadFailed() && !NetworkUtils.isCellularAvailable()) {
                    if (libraryItem != null && !libraryItem.isDownloaded() && !libraryItem.isDownloadFailed() && libraryItem.getDownloadPercent() > 0) {
                        fragment.setOrderButtonText(text = "${fragment.getString(R.string.btn_downloading)} (${libraryItem.getDownloadPercent()}%)", tag = "btn_downloading")
                    } else {
                        fragment.setOrderButtonText(text = fragment.getString(R.string.btn_downloading), tag = "btn_downloading")
                    }

                    fragment.orderButton?.isVisible = true
                    fragment.orderButton?.isEnabled = false
                }
            }

            with ((fragment.views as OrderBinding)) {
                orderscreenFollowButton.setText(if (state.isFavoriteCheck) R.string.following else R.string.follow)
                orderscreenFollowButton.isVisible = state.isFavoriteVisible

                shareButton?.let { shareButton ->
                    shareButton.isEnabled = state.isShareEnabled
                    // The share icon is tinted with the secondary-on colour when sharing is
                    // enabled, and the secondary-text colour otherwise.
                    val tint = if (state.isShareEnabled) {
                        ContextCompat.getColor(fragment.requireContext(), R.color.colorOnSecondary)
                    } else {
                        ContextCompat.getColor(fragment.requireContext(), R.color.colorTextSecondary)
                    }
                    DrawableCompat.setTint(shareButton.drawable, tint)
                }

                // On phones with the follow button hidden, the masthead is shifted by the toolbar
                // offset dimension. Nothing in bind resets that shift.
                if (!fragment.isTablet && !state.isFavoriteVisible) {
                    toolbarMasthead.translationX = fragment.resources.getDimension(R.dimen.publication_details_masthead_toolbar_offset)
                }
            }

            (fragment.views as OrderBinding).orderscreenFollowButton.setText(if (state.isFavoriteCheck) R.string.following else R.string.follow)

            // With a recent list, the dates set is replaced by a new one holding each issue's cid
            // followed by its formatted date. Issues without a date are skipped. With no recent
            // list, the previous set is kept.
            fragment.callbackHolder.apply {
                if (state.recent != null) {
                    dates = HashSet()
                    for (issue in state.recent) {
                        val issueDate = issue.issueDate ?: continue
                        dates.add(issue.cid + dateFormat.format(issueDate))
                    }
                }
            }

            fragment.includeSupplementsSwitch?.isEnabled = state.isSupplementEnabled
            fragment.includeSupplementsSwitch?.isChecked = state.isSupplementChecked
            // Payment loading has the last word: the order button and download progress are hidden
            // and the loader is shown. This overrides the earlier writes to the order button.
            fragment.orderButton?.isVisible = state.isPaymentsLoading.not()
            fragment.paymentOptionsLoader?.isVisible = state.isPaymentsLoading
            fragment.downloadProgress?.isVisible = state.isPaymentsLoading.not()

            // Of these two writes in a row, the one that stays is isDownloadRequested.
            fragment.seeAllPaymentOptions?.isVisible = state.isPaymentsLoading.not()
            fragment.seeAllPaymentOptions?.isVisible = state.isDownloadRequested


            // The banner is bound and shown only when a configuration item exists. Otherwise it is
            // left untouched.
            state.dalraVanConfigurationItem?.let { dalraVan ->
                (fragment.views as OrderBinding).banner?.let { banner ->
                    DalraVanBannerView.bind(banner, dalraVan)
                }

                (fragment.views as OrderBinding).banner?.show()
            }
        }
    }

}
