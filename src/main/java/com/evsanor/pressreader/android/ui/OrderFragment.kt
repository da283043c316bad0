/*
 * Shows the order screen for one publication issue and lets the user open, order or download it.
 * bindView copies the fragment arguments into the view model's publication state and starts the
 * loads. It also wires the state and effect flows to renderOrderState and handleOrderEffect,
 * forwards bus events to the view model and binds the views to their listeners. A download session
 * lives in callbackHolder only from onResume to onPause. The open and download methods depend on
 * that session, so they return early or must not be called outside that window. performDownload
 * and openOrDownloadIssue each either use an existing library item or hand the issue to the order
 * or open helpers.
 */
package com.evsanor.pressreader.android.ui

import app.text.StringUtils
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import app.ui.resolveThemeAttribute as resolveDrawableAttr
import app.talverex.LayoutCallback
import com.google.android.material.button.MaterialButton
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import com.evsanor.pressreader.android.core.catalog.CatalogIssue as Newspaper
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.thumbnail.NewspaperDownloadProgress
import com.evsanor.pressreader.android.view.CalendarView
import catalog.state.PublicationState
import ui.search.OrderBinding
import com.evsanor.pressreader.android.ui.CalreTraViewModel as OrderViewModel
import app.factories.AppSettings
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import app.banner.IssueDateTracker
import app.banner.ItemSizing
import display.DisplayUtils
import app.book.DownloadSessionManager
import app.book.OpenRequest
import app.download.ItemWrapper as MyLibraryGroupItem
import app.book.OwnedOrderCallback as OpenIssueCallback
import app.book.OpenNewspaperHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.library2.LibraryItemHolder
import app.book.ItemWrapper
import com.evsanor.pressreader.android.publications.view.PublicationsHeaderView
import com.evsanor.pressreader.android.publications.view.PublicationsSectionView
import app.actions2.ActionClickListener
import app.actions2.IdleTimeoutActivity as BaseActivity
import app.actions2.ClickHandler
import app.actions2.ViewActionListener
import app.actions2.ViewClickListener
import app.remote.CommonUtils
import app.tasks2.ItemWrapperTask
import app.reader.toolbar.CatalogItemsEvent as CatalogEvent
import app.reader.toolbar.DownloadEvent
import app.reader.toolbar.ServiceStartEvent
import app.authorization.ActionClickListener2
import catalog.CatalogManager
import app.di4.AppComponent2
import app.di4.AppContainer
import logging.Logger
import app.calretra.FavoritesTooltipsController
import app.calretra.ParallaxOffsetListener
import app.calretra.PrimaryToggleListener
import app.calretra.SecondaryToggleListener
import app.calretra.handleOrderEffect
import app.calretra.renderOrderState
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import app.dralalia.MirovikManager
import app.listeners2.ToolbarClickListener
import app.access.OrderFactory
import app.access.OrderHelper
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import app.ui4.BaseBindingFragment
import app.rx.SubjectHolder
import analytics3.CompositeAnalyticsTracker
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.EnumMap
import java.util.Locale

/**
 * The view model, its publication state and its Rx disposables outlive this fragment's view. The
 * session in callbackHolder is rebuilt on every resume.
 */
class OrderFragment : BaseBindingFragment<OrderBinding>() {

    /**
     * Lazy because it needs a context, so it must not be read before the fragment is attached.
     * bindView fills it with calculateLayout, and adjustThumbnailWidth reads its screenWidth.
     */
    internal val size by lazy {
        ItemSizing(requireContext(), false)
    }

    /** The dialogs ResumedStateCollector shows (progress, alerts). */
    val userNotification get() = app.access.AlertUtils

    /**
     * Set in onCreate. The viewModel delegate reads it on first access, so viewModel must not be
     * touched before onCreate has run.
     */
    lateinit var viewModelProvider: ViewModelProvider.Factory

    val viewModel: OrderViewModel by viewModels { viewModelProvider }

    lateinit var orderFactory: OrderFactory

    /**
     * Holds the current download session as sessionManager. It is non-null only between onResume
     * and onPause, and every open and download path here checks it or relies on it.
     */
    val callbackHolder = IssueDateTracker()

    lateinit var mirovikController: MirovikManager
    lateinit var userSettings: AppSettings
    lateinit var sessionTracker: CompositeAnalyticsTracker

    /** The screen's analytics tracker under the name the order handlers use. */
    val analyticsService: CompositeAnalyticsTracker
        get() = sessionTracker

    var isTablet: Boolean = false
    var tooltip: FavoritesTooltipsController? = null

    var isFirstResume: Boolean = true

    var downloadStarted: Boolean = false
    var pendingCount: Int = 0
    /**
     * Set to true at the end of each performDownload call that passes all of its guards.
     */
    var isDownloadRequested: Boolean = false

    var downloadProgress: NewspaperDownloadProgress? = null

    // UI Components
    var calendarView: CalendarView? = null
    var subscribeSwitch: SwitchCompat? = null
    var includeSupplementsSwitch: SwitchCompat? = null
    var subscribeSplitter: View? = null
    var paymentOptionsLoader: ProgressBar? = null
    var seeAllPaymentOptions: TextView? = null

    var orderButton: MaterialButton? = null
    var serviceSpinner: Spinner? = null
    var serviceSpinnerSplitter: View? = null

    /**
     * EnumMap keeps at most one view per section type, and both maps are iterated in the enum's
     * declaration order.
     */
    val downloadStatusMap = EnumMap<PublicationState.SectionGroup.SectionType, PublicationsSectionView>(PublicationState.SectionGroup.SectionType::class.java)
    val loadingStateMap = EnumMap<PublicationState.SectionGroup.SectionType, PublicationsHeaderView>(PublicationState.SectionGroup.SectionType::class.java)

    var autoDownloadDivider: View? = null
    var supplementDivider: View? = null

    var progressDialog2: ProgressDialog? = null

    /**
     * Library hook for the download views. A change triggers a view model refresh and resets the
     * progress view. The group item is wrapped fresh on each call and is null when there is no
     * progress view or it holds no item.
     */
    val downloadCallback = object : LibraryItemHolder {
        override fun notifyChanged() {
            dispatchUiEvent(CatalogEvents.Refresh)
            downloadProgress?.reset()
        }

        override fun getMyLibraryGroupItem(): ItemWrapper? {
            return downloadProgress?.myLibraryGroupItem?.item?.let { ItemWrapper(it) }
        }
    }

    override fun getBindingInflater(): (LayoutInflater, ViewGroup?, Boolean) -> OrderBinding = OrderBinding::inflate

    /**
     * Order matters here: the flows and the observer start first, then the arguments fill the
     * publication state, and the loads that read that state come after.
     */
    override fun bindView(viewBinding: OrderBinding) {
        val activity = requireActivity()
        val view = LayoutInflater.from(activity).inflate(R.layout.tooltip_order, null)

        this.tooltip = FavoritesTooltipsController(activity, this, view)

        val model = viewModel
        val stateOwner = viewLifecycleOwner
        // UI state is re-collected on each STARTED entry and the collection is cancelled on stop,
        // so renderOrderState never runs against a stopped view.
        stateOwner.lifecycleScope.launch {
            stateOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                model.uiState.collect { state -> this@OrderFragment.renderOrderState(state) }
            }
        }
        val effectOwner = viewLifecycleOwner
        effectOwner.lifecycleScope.launch {
            // Effects are collected only while RESUMED. That is the same window in which onResume
            // has set callbackHolder.sessionManager, which the effect-driven open and download paths
            // depend on.
            effectOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                model.effects.collect { effect -> this@OrderFragment.handleOrderEffect(effect) }
            }
        }

        // Paired with stop() in onDestroyView and onDestroy.
        viewModel.downloadObserver.start()

        // Processing arguments
        val catalogUpdateRequired = requireArguments().getBoolean("reloadCatalog", false)
        val cid = requireArguments().getString("new_order_cid")
        requireArguments().getString("title")
        val favorites = requireArguments().getBoolean("favorites", false)
        val issueDate = requireArguments().getString("new_order_date")
        val forceDownload = requireArguments().getBoolean("forceDownload", false)
        // The two-argument getString returns the default when the key is missing or null, so the
        // !! here does not throw.
        val serviceName = requireArguments().getString("service_name", "")!!

        val orderViewModel = viewModel
        // With reloadCatalog set, the catalog of every service is obtained again before any state
        // is built.
        if (catalogUpdateRequired) {
            for (service in orderViewModel.servicesRepository.getServices(false)) {
                CatalogManager.obtainCatalog(service, true)
            }
        }
        val serviceManager = orderViewModel.serviceManager
        val state = orderViewModel.publicationState
        // The named service is only the fallback. An active current service replaces it.
        state.service = serviceManager.getServiceByName(serviceName)
        val currentService = serviceManager.getCurrentService()
        if (currentService != null && currentService.isActive) {
            state.service = currentService
        }
        val orderInfo = state.orderInfo
        orderInfo.cid = cid
        state.favorites = favorites
        // Separators are stripped so both accepted shapes reduce to yyyyMMdd. A parse failure is
        // logged and still stores IssueDateInfo(null), which openSelectedIssue and performDownload
        // treat as having no date.
        if (StringUtils.isNotEmpty(issueDate)) {
            // Dates arrive as yyyy/MM/dd or yyyy-MM-dd
            val value = issueDate?.replace("/", "")?.replace("-", "") ?: ""
            val format: DateFormat = SimpleDateFormat("yyyyMMdd", Locale.US)
            val date: Date? = try {
                format.parse(value)
            } catch (e: ParseException) {
                Logger.error(e)
                null
            }
            orderInfo.issueDateInfo = IssueDateInfo(date)
        }
        state.forceDownload = forceDownload
        state.services = orderViewModel.servicesRepository.getServices(false)
        orderViewModel.loadServices()
        // Runs in viewModelScope on the IO dispatcher, so the load continues even if this view is
        // destroyed first.
        orderViewModel.viewModelScope.launch(Dispatchers.IO) {
            orderViewModel.loadPaymentOptions()
        }

        // Each bus event type is moved onto the main thread before it reaches its view model
        // handler. Errors are logged rather than rethrown, and the subscriptions end with the view
        // model's disposables.
        val bus = SubjectHolder.instance
        val disposables = orderViewModel.disposables
        disposables.add(
            bus.listen(ServiceStartEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ orderViewModel.onServiceStarted(it) }, { Logger.error(it) })
        )
        disposables.add(
            bus.listen(OrderHelper.IssueTarget::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ orderViewModel.onOrderEvent(it) }, { Logger.error(it) })
        )
        disposables.add(
            bus.listen(CatalogEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ orderViewModel.onCatalogEvent(it) }, { Logger.error(it) })
        )
        disposables.add(
            bus.listen(DownloadEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ orderViewModel.onDownloadEvent(it) }, { Logger.error(it) })
        )
        orderViewModel.observeUserState()
        // Recent newspapers are fetched only when the view model does not already hold them, so a
        // recreated view reuses the loaded data instead of showing the loading state again.
        if (orderViewModel.recentNewspapers == null) {
            val filter = NewspaperFilter(NewspaperFilter.Mode.Recently)
            filter.itemType = CatalogIssue.ItemType.Newspaper
            val recent = orderViewModel.catalogRepository.getNewspapers(filter)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
            disposables.add(recent.subscribe { orderViewModel.onRecentNewspapersLoaded(it) })
            orderViewModel.setScreenState(OrderScreenState.Loading)
            orderViewModel.loadRecommendations()
            orderViewModel.viewModelScope.launch(Dispatchers.IO) {
                orderViewModel.loadRecentIssues()
            }
        }

        // Setup sizing
        val point = DisplayUtils.getDisplaySize(requireContext())
        val w = point.x
        // The usable height excludes the status bar, and the action bar height is subtracted
        // below. For example, a 1920 px display with a 48 px status bar and a 112 px action bar
        // passes 1760 to calculateLayout.
        val h = point.y - DisplayUtils.getStatusBarHeight(requireContext())

        val value = TypedValue()
        context?.theme?.resolveAttribute(R.attr.actionBarSize, value, true)
        size.calculateLayout(
            w,
            h - TypedValue.complexToDimensionPixelSize(value.data, requireContext().resources.displayMetrics),
            1
        )

        // The layout variant is detected from the root view's tag rather than from a resource
        // qualifier.
        isTablet = binding.root.tag.equals("tablet")
        if (isTablet) {
            // Taps on the panel stay on it instead of reaching the screen below.
            binding.root.setOnClickListener { }
        }

        val b = binding
        // The back icon comes from the theme attribute, with a drawable fallback. When there is no
        // context, the e-ink arrow is used.
        val iconRes = context?.let {
            resolveDrawableAttr(it, R.attr.icArrowBack, R.drawable.ic_arrow_back_white_24dp)
        } ?: R.drawable.ic_arrow_back_eink
        val toolbar = b.toolbar
        toolbar.setNavigationIcon(iconRes)
        toolbar.setNavigationOnClickListener { closeWithResult() }

        b.toolbarListen?.setOnClickListener(ViewClickListener(9, this))

        val root = b.root
        root.findViewById<ImageButton>(R.id.checkboxes_listen)?.setOnClickListener(ViewActionListener(9, this))

        b.orderscreenFollowButton.setOnClickListener(ToolbarClickListener(9, this))

        orderButton = root.findViewById(R.id.order_btn_ok)
        downloadProgress = root.findViewById(R.id.order_download_progress)

        orderButton?.contentDescription = getString(R.string.order_open_desc)

        seeAllPaymentOptions = root.findViewById(R.id.see_all_payment_options)
        paymentOptionsLoader = root.findViewById(R.id.payment_options_loader)

        // Listeners
        orderButton?.setOnClickListener(ActionClickListener(8, this))
        seeAllPaymentOptions?.setOnClickListener(ClickHandler(9, this))
        downloadProgress?.setOnClickListener(ActionClickListener2(11, this))

        // Switches
        val subscribe = root.findViewById<SwitchCompat>(R.id.order_cb_subscribe)
        subscribeSwitch = subscribe
        subscribe?.setOnCheckedChangeListener(PrimaryToggleListener(this))

        val includeSupplements = root.findViewById<SwitchCompat>(R.id.order_cb_include_supplements)
        includeSupplementsSwitch = includeSupplements
        includeSupplements?.setOnCheckedChangeListener(SecondaryToggleListener(this))

        val layoutRoot = binding.root
        val checkboxesButtonsLayout = layoutRoot.findViewById<ViewGroup>(R.id.order_checkboxes_buttons_layout)
        // Only phone layouts on a large screen get the extra 16 dp left margin on the checkbox
        // row.
        if (!isTablet && DisplayUtils.isLargeScreen()) {
            val lp = checkboxesButtonsLayout.layoutParams as ViewGroup.MarginLayoutParams
            lp.leftMargin = DisplayUtils.dpToPx(16)
        }

        // Calendar
        val calendar = layoutRoot.findViewById<CalendarView>(R.id.calendarView)
        calendarView = calendar
        // The tablet calendar hides its own header.
        if (isTablet && calendar != null) {
            calendar.headerView?.visibility = View.GONE
        }
        calendarView?.setListener(OrderCalendarListener(this))

        subscribeSwitch = layoutRoot.findViewById(R.id.order_cb_subscribe)
        includeSupplementsSwitch = layoutRoot.findViewById(R.id.order_cb_include_supplements)
        subscribeSplitter = layoutRoot.findViewById(R.id.order_cb_subscribe_splitter)
        serviceSpinner = layoutRoot.findViewById(R.id.service_spinner)
        serviceSpinnerSplitter = layoutRoot.findViewById(R.id.service_spinner_splitter)

        // Dividers hiding
        if (userSettings.isCompactMode()) {
            layoutRoot.findViewById<View>(R.id.detail_divider)?.isInvisible = true
            layoutRoot.findViewById<View>(R.id.calendar_divider)?.isInvisible = true
            supplementDivider = layoutRoot.findViewById(R.id.supplement_divider)
            val divider = layoutRoot.findViewById<View>(R.id.auto_download_divider)
            divider?.isInvisible = true
            autoDownloadDivider = divider
        }

        // The parallax thumbnail and the app bar offset listener exist only in the phone layout.
        if (!isTablet) {
            // Parallax
            val parallaxBinding = binding
            parallaxBinding.orderThumbnail.setListener(LayoutCallback(this, parallaxBinding))
            val offset = resources.getDimension(R.dimen.publication_details_masthead_toolbar_offset)
            parallaxBinding.orderAppbar?.addOnOffsetChangedListener(ParallaxOffsetListener(parallaxBinding, offset))
        }
    }

    /**
     * Applies only when the large landscape scroll view exists. The thumbnail gets 470 dp or
     * whatever remains after the scroll view and 80 dp, whichever is smaller. At density 2, a 1600
     * px screen and a 600 px scroll view leave 1600 − 600 − 160 = 840, so the width becomes
     * min(940, 840) = 840.
     */
    fun adjustThumbnailWidth() {
        val b = binding
        val largeLand = b.orderRootScrollViewLargeLand
        if (largeLand != null) {
            val available = size.screenWidth - largeLand.layoutParams.width - 80 * DisplayUtils.density
            val thumbnail = b.orderThumbnail
            thumbnail.layoutParams.width = (470 * DisplayUtils.density).coerceAtMost(available).toInt()
            thumbnail.requestLayout()
        }
    }

    /**
     * Does nothing unless a date, a selected newspaper, a non-empty cid and a session are all
     * present. A missing session ends the call silently, before the mode is touched.
     */
    fun openSelectedIssue() {
        val state = viewModel.publicationState
        val orderInfo = state.orderInfo
        val issueDateInfo = orderInfo.issueDateInfo
        if (issueDateInfo != null && issueDateInfo.date != null && state.mSelectedNewspaper != null) {
            val cid: CharSequence = orderInfo.cid
            if (cid.length != 0) {
                if (callbackHolder.sessionManager == null) {
                    return
                }
                // The mode is set to 3 before the open starts, so state observers see it first.
                state.mode = 3
                val newspaper: Newspaper = state.mSelectedNewspaper
                val info = state.orderInfo
                val date: Date = info.issueDateInfo.date
                val service: Service = info.service
                openOrDownloadIssue(newspaper, date, service)
            }
        }
    }

    /**
     * A null tag leaves the button's previous tag in place, while the text is always replaced.
     */
    fun setOrderButtonText(text: String?, tag: String?) {
        orderButton?.text = text
        if (tag != null) {
            orderButton?.tag = tag
        }
    }

    /**
     * Silently returns if the newspaper, cid, date or session is missing. With mode 2 and a partly
     * downloaded library item, the download is resumed; otherwise the issue goes through
     * OpenNewspaperHelper. Both paths then reset the progress view, refresh, set
     * isDownloadRequested and hide the balance.
     */
    fun performDownload(mode: Int, openWhenReady: Boolean = true, skipResume: Boolean = false) {
        val state = viewModel.publicationState
        if (state.mSelectedNewspaper == null) return
        val orderInfo = state.orderInfo
        val cid: String = orderInfo.cid
        if (cid.length == 0) return
        val issueDateInfo = orderInfo.issueDateInfo ?: return
        val date = issueDateInfo.date ?: return
        val session = callbackHolder.sessionManager ?: return

        val newspaper = state.mSelectedNewspaper
        val service = orderInfo.service
        val includeSupplements = orderInfo.includeSupplements
        val downloadedItem = AppContainer.instance().myLibraryCatalog().findByPrefixAndDate(newspaper.cid, date)
        // The resume path needs mode 2 and an item that has bytes, is not marked for delete, is
        // not cancelled and is not yet complete. A complete item falls through to orderAndOpen.
        if (mode == 2 && downloadedItem != null && downloadedItem.downloadedBytes != 0L &&
            !downloadedItem.isMarkedForDelete && !downloadedItem.isCancelled && !downloadedItem.isDownloaded()
        ) {
            // Resume an unfinished download
            if (!skipResume) {
                if (downloadedItem.isPaused()) {
                    downloadedItem.resumeDownload(false)
                } else {
                    // A download that is not paused is restarted through the session's activity
                    // with a wifi check instead of being resumed directly.
                    session.activity.runWithWifiCheck(ItemWrapperTask(3, downloadedItem), downloadedItem)
                }
            }
        } else {
            val info = NewspaperInfo()
            info.cid = newspaper.cid
            info.issueDate = date
            info.serviceName = service?.name
            info.type = newspaper.itemType
            val params = OpenRequest.Info(info)
            params.openWhenDone = openWhenReady
            // Progress is shown only when opening and not in mode 2, and only mode 0 forces the
            // order. Mode 2 with openWhenReady true therefore gives showProgress false and
            // forceOrder false; mode 0 gives true and true.
            params.showProgress = openWhenReady && mode != 2
            params.forceOrder = mode == 0
            params.includeSupplements = includeSupplements
            OpenNewspaperHelper.orderAndOpen(session.activity, params, null, null)
        }

        downloadProgress?.reset()
        dispatchUiEvent(CatalogEvents.Refresh)
        isDownloadRequested = true

        val balance = binding.tvBalance
        balance.isGone = true
    }

    /**
     * Requires callbackHolder.sessionManager, which exists only between onResume and onPause; callers
     * must check it first. A fully downloaded item opens directly; anything else goes through the
     * open helper.
     */
    fun openOrDownloadIssue(newspaper: Newspaper, issueDate: Date?, service: Service?) {
        // Throws if called outside the onResume to onPause window; see the contract above.
        val callback = callbackHolder.sessionManager!!

        val downloadedItem = if (issueDate == null) {
            null
        } else {
            AppContainer.instance().myLibraryCatalog().findByPrefixAndDate(newspaper.cid, issueDate)
        }
        // Unlike performDownload, this requires the item to be fully downloaded. A partial item
        // goes through the order config like a new one.
        if (downloadedItem != null && downloadedItem.downloadedBytes != 0L &&
            !downloadedItem.isMarkedForDelete && !downloadedItem.isCancelled && downloadedItem.isDownloaded()
        ) {
            callback.openIssue(service, downloadedItem.title, downloadedItem.cid, downloadedItem.issueDate)
        } else {
            val info = NewspaperInfo()
            info.cid = newspaper.cid
            info.issueDate = issueDate
            info.serviceName = service?.name
            info.type = newspaper.itemType

            // The config starts as a plain, non-silent library add. openAfterDownload is assigned
            // false here and true again further down, and the later assignment is the one that
            // takes effect.
            val config = orderFactory.create(callback.activity)
            config.state.issuePrefix = newspaper.cid
            config.newspaperInfo = info
            config.isSubscribe = false
            config.isFree = false
            config.isGift = false
            config.isPreview = false
            config.openAfterDownload = false
            config.addToLibrary = true
            config.isSilent = false
            config.fromReader = false
            config.state.issueDate = IssueDateInfo(info.issueDate)
            config.state.service = AppContainer.instance().serviceManager().getServiceByName(info.serviceName)
            config.openAfterDownload = true
            // The dismiss callback carries the session, newspaper, date and service of this
            // request.
            config.dismissCallback = OpenIssueCallback(callback, newspaper, issueDate, service)
            config.openIssue()
        }
    }

    fun dispatchUiEvent(event: CatalogEvents) {
        viewModel.handleEvent(event)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 1024 produces an event; every other result is ignored here.
        if (resultCode == 1024) {
            dispatchUiEvent(CatalogEvents.ResultReceived)
        }
    }

    /**
     * Dependencies come from the app container and are required non-null here, so a missing one
     * fails with IllegalArgumentException at creation rather than later in bindView or a click
     * handler.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val component = AppContainer.instance()
        viewModelProvider = component.orderViewModelFactoryProvider.get()
        orderFactory = OrderFactory(component)
        val coreComponent = component
        val mirovik = coreComponent.mirovikController()
        requireNotNull(mirovik)
        mirovikController = mirovik
        val settings = coreComponent.userSettings
        requireNotNull(settings)
        userSettings = settings
        val tracker = coreComponent.analyticsTracker
        requireNotNull(tracker)
        sessionTracker = tracker
        requireNotNull(coreComponent.appConfiguration())
    }

    /**
     * Stops the download observer and dismisses the tooltip dialog. Its dismiss listener is
     * cleared first so it does not fire during teardown, and the reference is then dropped.
     */
    override fun onDestroy() {
        super.onDestroy()
        viewModel.downloadObserver.stop()
        tooltip?.let {
            val dialog = it.dialog
            dialog.setOnDismissListener(null)
            dialog.dismiss()
        }
        tooltip = null
    }

    /**
     * Removes any pending refresh task of the tooltip from the main handler. The handler is
     * initialized before it is read so the removal has a handler to act on.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        tooltip?.let {
            CommonUtils.initMainHandler()
            CommonUtils.mainHandler.removeCallbacks(it.refreshTask)
        }
        viewModel.downloadObserver.stop()
    }

    /**
     * The listen buttons: once a date, a newspaper and a session are there, the selected issue goes
     * on through [openOrDownloadIssue] (a fully downloaded item opens directly; anything else goes
     * through the open helper).
     */
    fun resumeOrderIfReady() = openSelectedIssue()

    /**
     * Clears the session, which ends the window in which effects are collected and opens and
     * downloads can proceed. The !! throws if no session was set, which the matching onResume
     * prevents in the normal lifecycle.
     */
    override fun onPause() {
        super.onPause()
        val holder = callbackHolder
        holder.sessionManager!!.dispose()
        holder.sessionManager?.dispose()
        holder.sessionManager = null
    }

    /**
     * A new session is built on every resume. Any session still held from before is disposed first
     * so two never stay live, and the new one is stored before effects resume.
     */
    override fun onResume() {
        super.onResume()
        val session = OrderDownloadSession(requireActivity())
        val holder = callbackHolder
        val previous = holder.sessionManager
        if (previous != null && previous !== session) {
            previous.dispose()
        }
        holder.sessionManager = session

        downloadProgress?.reset()

        // Any tooltip dialog still showing is dismissed without running its dismiss listener, and
        // the controller is then refreshed.
        tooltip?.let {
            val dialog = it.dialog
            dialog.setOnDismissListener(null)
            dialog.dismiss()
        }
        tooltip?.refresh(1000L)
    }

    // Session Helper Inner Class
    inner class OrderDownloadSession(activity: FragmentActivity) : DownloadSessionManager(activity as BaseActivity) {
        override fun onDataChanged() {
            dispatchUiEvent(CatalogEvents.SessionUpdated)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Acts only when fine location was among the requested permissions and is now granted (0
        // is PackageManager.PERMISSION_GRANTED). The request is then handed to mirovikController
        // with code 22001.
        if (permissions.contains("android.permission.ACCESS_FINE_LOCATION")) {
            val context = requireContext()
            if (ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == 0) {
                mirovikController.requestLocationPermission(activity, 22001, null)
            }
        }
    }
}
