/*
 * Builds the publication details screen. onAttach pulls the view-model factory and Mirovik manager
 * from the app component, and it must run first because onCreateView uses both. onCreateView binds
 * the views, gets the PublicationViewModel and seeds it from the arguments only once. It then
 * hands updates to small observer classes that each take this fragment and write back into its
 * public view fields. LiveData observers follow the view lifecycle, and the Rx subscriptions sit
 * in a CompositeDisposable that is cleared in onDestroy. Picking a calendar date either scrolls
 * the pager or opens the reader through openNewspaperReader.
 */
package app.publications2

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.observers.LambdaObserver
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import com.evsanor.pressreader.android.core.mirovik.ui.HotSpotFloatingButton
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.view.LoadingStatusView
import com.evsanor.pressreader.android.view.WebViewerLayout
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import app.book.OpenNewspaperHelper as OpenHelper
import app.book.OpenNewspaperRequest
import app.calendar.CalendarResultHandler as CalendarDisposableObserver
import app.calendar.CalendarPopup
import app.calendar.CalendarViewModel
import app.actions2.IdleTimeoutActivity as ClickDispatcher2
import app.di6.AppComponent
import app.di6.AppComponentImpl
import app.di4.AppContainer
import app.reader.toolbar.ServicePair
import app.dralalia.MirovikManager
import app.access.NetworkUtils
import app.rx.SubjectHolder
import app.factories.AppConfiguration
import app.publications5.PublicationDetailsPagerAdapter
import app.ui4.BaseFragment
import app.publications.hub.ViewModelBase
import app.publications.hub.PublicationViewModel
import menu.MenuItem2
import app.nav.NavigationBarManager

class PublicationDetailsFragment : BaseFragment() {

    /**
     * Set in onAttach, so reading it before attachment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModelProvider: ViewModelProvider.Factory
    lateinit var mirovikController: MirovikManager
    /**
     * Read once, when the fragment object is constructed, from the AppContainer singleton.
     */
    val appConfig: AppConfiguration = AppContainer.instance().appConfig

    /**
     * Assigned in each onCreateView from the fragment's own viewModelStore, so it keeps its state
     * while only the view is recreated.
     */
    lateinit var viewModel: PublicationViewModel

    // UI
    @JvmField var viewPager: ViewPager? = null
    private var appBar: AppBarLayout? = null
    private var toolbar: Toolbar? = null
    var tabLayout: TabLayout? = null
    var mastheadView: TextView? = null
    var followButton: MaterialButton? = null
    var toolbarExtender: View? = null
    var calendarButton: ImageButton? = null
    var moreButton: ImageButton? = null
    private var subscribeButton: View? = null
    var subscribeContainer: View? = null
    private var noInternetView: View? = null
    var loadingStatusView: LoadingStatusView? = null
    private var webViewer: WebViewerLayout? = null

    var hotSpotButton: HotSpotFloatingButton? = null
    /**
     * Stays 0 in home mode; outside it, it holds the masthead toolbar offset dimension in pixels.
     */
    var zoomOffset: Float = 0f

    /**
     * Emptied and refilled in every onCreateView, so recreating the view does not add a second
     * date entry.
     */
    val menuItems = ArrayList<MenuItem2>()

    /** The more-button popup while it is open. */
    var popupMenu: app.ui2.MenuPopup? = null

    /**
     * Holds the network and ServicePair subscriptions made in onCreateView; it is cleared only in
     * onDestroy.
     */
    private val disposables5 = CompositeDisposable()

    /**
     * False when the fragment has no arguments or the "IS_HOME" key is absent.
     */
    private val isHomeMode: Boolean
        get() = arguments?.getBoolean("IS_HOME") ?: false

    //region Lifecycle
    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The cast throws ClassCastException if the holder keeps another implementation, and
        // checkNotNull throws IllegalStateException if no Mirovik controller is provided.
        val component = AppComponent.Holder.component as AppComponentImpl
        viewModelProvider = component.viewModelFactoryProvider.get()
        mirovikController = checkNotNull(component.coreComponent.mirovikController())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (!isHomeMode) {
            zoomOffset = resources.getDimension(R.dimen.publication_details_masthead_toolbar_offset)
        }

        val view = inflater.inflate(R.layout.fragment_publication_details, container, false)
        appBar = view.findViewById(R.id.publication_details_appbar)
        toolbar = view.findViewById(R.id.publication_details_toolbar)
        val collapsingToolbar =
            view.findViewById<CollapsingToolbarLayout>(R.id.publication_details_collapsing_toolbar_layout)
        viewPager = view.findViewById(R.id.publication_details_viewpager)
        mastheadView = view.findViewById(R.id.publication_details_masthead)
        followButton = view.findViewById(R.id.follow_button)
        toolbarExtender = view.findViewById(R.id.toolbar_extender)
        subscribeButton = view.findViewById(R.id.subscribe_to_read_button)
        subscribeContainer = view.findViewById(R.id.subscribe_to_read_button_container)
        calendarButton = view.findViewById(R.id.publication_details_toolbar_calendar)
        moreButton = view.findViewById(R.id.publication_details_toolbar_more)
        noInternetView = view.findViewById(R.id.error_no_internet_connection)
        loadingStatusView = view.findViewById(R.id.publication_details_loading_status_view)
        webViewer = view.findViewById(R.id.webview)
        tabLayout = view.findViewById(R.id.publication_details_tab_layout)

        // The listener gets the fragment so it can react to app bar scroll offsets.
        appBar?.addOnOffsetChangedListener(
            AppBarOffsetListener(this)
        )

        // Back navigation, follow and subscribe clicks are wired only when the nearest router is
        // routerFragment; otherwise the navigation icon is removed and those buttons get no
        // listeners here.
        if (findParentRouter() == routerFragment) {
            toolbar?.setNavigationOnClickListener { activity?.onBackPressed() }

            followButton?.setOnClickListener {
                app.actions2.ClickDispatcher2(10, this).onClick(it)
            }

            subscribeButton?.setOnClickListener {
                // Passes true only when a service resolves and reports a registered user; a null
                // service passes false.
                viewModel.handleSubscribe(viewModel.resolveService()?.isRegisteredUser() == true)
            }
        } else {
            toolbar?.navigationIcon = null
        }

        // Hotspot initialization
        hotSpotButton = view.findViewById(R.id.hotSpot)

        // The consumer keeps the hotspot UI in step with status changes, and the next line applies
        // the status already known so the button is right before the first update.
        mirovikController.observeStatus(
            HotSpotBannerConsumer(
                view, this
            )
        )

        hotSpotButton?.setHotSpot(mirovikController.currentStatus)

        // Without this clear, each view recreation would append another "read by date" item.
        menuItems.clear()

        // Clicking the item opens the calendar popup anchored to the clicked view.
        menuItems.add(
            MenuItem2(
                R.drawable.ic_date_range_black_24dp,
                activity?.getString(R.string.read_newspaper_by_date),
                null,
                false,
                View.OnClickListener { showDateMenu(it) }
            )
        )

        // Scoped to this fragment's store, so every view recreation gets the same instance back.
        viewModel = ViewModelProvider(
            viewModelStore,
            viewModelProvider
        )[PublicationViewModel::class.java]

        // requireArguments throws IllegalStateException when no arguments were set. Missing
        // booleans default to subscribe enabled true, forceDownload false and edition mode false.
        val newOrderCid = requireArguments().getString("new_order_cid")
        val title = requireArguments().getString("title")
        val serviceName = requireArguments().getString("service_name")
        val isSubscribeEnabled = requireArguments().getBoolean("subscribe_button_enabled", true)
        val forceDownload = requireArguments().getBoolean("forceDownload", false)
        val isEditionMode = requireArguments().getBoolean("edition_mode", false)
        val date = requireArguments().getString("new_order_date")

        val details = PublicationViewModel.PublicationDetails(
            newOrderCid,
            title,
            serviceName,
            date,
            isSubscribeEnabled,
            forceDownload,
            isEditionMode
        )

        // Only one time
        if (viewModel.details == null) {
            // details is non-null after the first pass, so later view recreations keep the
            // existing state and do not reload the latest issues.
            viewModel.details = details
            viewModel.cid = newOrderCid
            viewModel.title = title
            try {
                // Removing slashes and dashes lets both slash- and dash-separated year-month-day
                // strings parse as yyyyMMdd. A null date becomes an empty string, which throws
                // ParseException; that is logged and lastIssueDate keeps its previous value.
                viewModel.lastIssueDate = SimpleDateFormat("yyyyMMdd", Locale.US)
                    .parse(date?.replace("/", "")?.replace("-", "") ?: "")
            } catch (e: Throwable) {
                logging.Logger.e(e)
            }
            viewModel.loadLatestIssues()
            // Mode 0 (the default) keeps the follow button shown.
            viewModel.mastheadMode.value = appConfig.publications.mastheadMode == 0
        }

        // Runs only on Android 13 (TIRAMISU) and later.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            if (viewModel.showRequestNotificationPermissionUseCase.shouldRequestNotifications()) {
                // This value is set before the detailsState observer below is registered. LiveData
                // still delivers the latest value once that observer becomes active, so
                // NavigationEventObserver receives this Default state.
                viewModel.detailsState.setValue(
                    ViewModelBase.Default()
                )

                // Sets "show_notifications_request" to false after the state is posted, and
                // apply() writes it asynchronously.
                viewModel.showRequestNotificationPermissionUseCase.userSettings.preferences.edit().putBoolean("show_notifications_request", false).apply()
            }
        }

        // Observer Initialization
        viewModel.showNotificationPrompt.observe(
            viewLifecycleOwner,
            Observer(ViewVisibilityObserver(this))
        )
        // Each of these observers is bound to viewLifecycleOwner, so it is removed when the view
        // is destroyed and does not pile up across recreations.
        viewModel.newspaper.observe(
            viewLifecycleOwner,
            Observer(PublicationInfoObserver(this))
        )
        viewModel.latestIssues.observe(
            viewLifecycleOwner,
            Observer(PublicationsListObserver(this))
        )
        viewModel.detailsState.observe(
            viewLifecycleOwner,
            Observer(
                NavigationEventObserver(
                    this
                )
            )
        )
        // In home mode the extender is left as the layout defines it. When alwaysShowExtender is
        // set, the masthead-mode and favorite observers are never registered.
        if (!isHomeMode) {
            val alwaysShowExtender = appConfig.toolbar.alwaysShowExtender
            val isDownloadEnabled = appConfig.downloads.isDownloadEnabled
            if (alwaysShowExtender) {
                toolbarExtender?.visibility = View.VISIBLE
            } else {
                viewModel.mastheadMode.observe(
                    viewLifecycleOwner,
                    Observer(
                        VisibilityObserver(
                            this
                        )
                    )
                )

                // isDownloadEnabled is captured once here, so a later config change does not reach
                // this observer until the view is recreated.
                viewModel.favoriteStatus.observe(
                    viewLifecycleOwner,
                    Observer(
                        FavoriteStatusObserver(
                            this,
                            isDownloadEnabled
                        )
                    )
                )
            }
        }
        viewModel.sharedText.observe(
            viewLifecycleOwner,
            Observer(ErrorMessageObserver(this))
        )
        viewModel.showSubscribeDialog.observe(
            viewLifecycleOwner,
            Observer(AutoDownloadObserver(this))
        )
        viewModel.isPurchaseRequired.observe(
            viewLifecycleOwner,
            Observer(AutoDownloadDialogObserver(this))
        )

        // ServicePair events from the shared subject are moved to the main thread before
        // RefreshViewModelAction touches the view model and views.
        disposables5.add(
            SubjectHolder.instance.listen(
                ServicePair::class.java
            ).observeOn(
                AndroidSchedulers.mainThread()
            ).subscribe(
                RefreshViewModelAction(this)
            )
        )

        // The returned disposable joins disposables5, so the connectivity callback stops in
        // onDestroy.
        disposables5.add(NetworkUtils.fetchRequest(LoadingVisibilityAction(this)::invoke))
        // Sets the first state from current connectivity without waiting for the first network
        // callback.
        setContentVisible(NetworkUtils.isConnected())

        return view
    }

    override fun onResume() {
        super.onResume()
        // Home mode highlights the HOME bar button, and any other mode highlights LOCAL_STORE.
        if (isHomeMode)
            BaseFragment.getNavBarController2().setActiveButton(this, NavigationBarManager.NavigationButtonType.HOME)
        else
            BaseFragment.getNavBarController2().setActiveButton(this, NavigationBarManager.NavigationButtonType.LOCAL_STORE)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the open helper before the subscriptions are cleared.
        OpenHelper.release()
        disposables5.clear()
    }
    //endregion

    //region UI Logic
    fun showDateMenu(anchorView: View) {
        // Throws NullPointerException if no parent router is found; the chosen date comes back
        // through onDateSelected.
        val popup = CalendarPopup(anchorView.context, findParentRouter()!!, ::onDateSelected)
        popup.showAsDropDown(anchorView)

        // When issueLoader is null, the popup is still shown but gets no available dates and no
        // calendar listener.
        val calendar = viewModel.issueLoader

        if (calendar != null) {
            // With ON_ERROR_MISSING, an error from availableDates is passed to RxJavaPlugins as
            // OnErrorNotImplementedException rather than handled here.
            val observer = LambdaObserver(
                io.reactivex.functions.Consumer(CalendarDisposableObserver(popup, calendar)),
                Functions.ON_ERROR_MISSING,
                Functions.EMPTY_ACTION, Functions.emptyConsumer()
            )
            calendar.availableDates.observeOn(AndroidSchedulers.mainThread()).subscribe(observer)
            // Added to the popup's subscriptions so that the popup owns this date subscription.
            popup.subscriptions.add(observer)

            popup.calendarView.setListener(CalendarViewModel(popup, calendar))
        }
    }

    /**
     * Only cid and issueDate are set here; openNewspaperReader fills in the service and type.
     */
    fun onDateSelected(date: Date) {
        val info = NewspaperInfo()
        info.cid = viewModel.cid
        info.issueDate = date

        // When scrollToDate is set, nothing opens: the pager scrolls only if its adapter is a
        // PublicationDetailsPagerAdapter with an issueDateView, and otherwise the selection is
        // dropped.
        if (appConfig.calendar.scrollToDate) {
            val adapter = (viewPager?.adapter as? PublicationDetailsPagerAdapter)
            adapter?.issueDateView?.scrollToDate(date)
        } else {
            openNewspaperReader(info, true, false, false)
        }
    }

    /**
     * For example, false shows noInternetView and hides both the pager and the loading status
     * view, while true does the reverse.
     */
    fun setContentVisible(isVisible: Boolean) {
        noInternetView?.visibility =
            if (isVisible) View.GONE else View.VISIBLE

        viewPager?.visibility = if (isVisible) View.VISIBLE else View.GONE

        loadingStatusView?.visibility =
            if (isVisible) View.VISIBLE else View.GONE
    }

    fun openNewspaperReader(
        info: NewspaperInfo,
        forDate: Boolean,
        asStory: Boolean,
        isGoToArchive: Boolean
    ) {
        // With no loaded newspaper, info keeps whatever serviceName and type the caller set.
        val issue = viewModel.newspaper.value

        if (issue != null) {
            val service: Service? = viewModel.currentService.value
            // The currently selected service's name wins over the service name stored on the
            // issue.
            info.serviceName = if (service != null) service.name else issue.serviceName
            info.type = issue.itemType
        }

        val request = OpenNewspaperRequest.Builder(info)
        request.forDate = forDate
        request.isGoToArchive = isGoToArchive
        request.asStory = asStory
        // textViewMode always mirrors asStory, so story opens also use text view mode.
        request.textViewMode = asStory
        // The cast throws ClassCastException if the activity is non-null and of another type; a
        // detached fragment passes null.
        OpenHelper.open(activity as ClickDispatcher2?, request, null, null)
    }
    //endregion
}
