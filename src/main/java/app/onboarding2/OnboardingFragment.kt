/*
 * Runs an onboarding screen where the user picks interests and publications, each with a browse
 * list and a search list held in one ViewFlipper. OnboardingViewModel owns the data: onCreateView
 * builds it, registers LiveData observers on the view lifecycle, then inflates the layout and sets
 * up four RecyclerViews whose cell callbacks call back into the view model with an isSearch flag.
 * Resource updates reach populateAdapter, which rebuilds the adapter items and toggles the
 * progress, error and placeholder panels. showScreen switches the flipper and toolbar to a section
 * and repopulates it. View references are nullable fields cleared in onDestroyView, so work that
 * touches them after that point is skipped.
 */
package app.onboarding2

import android.app.Activity
import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import app.access.IssueSummary as PublicationItem
import app.access.Resource
import com.evsanor.pressreader.android.core.Service
import app.model3.Interest
import app.model3.Publication2 as Publication
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.onboarding.PublicationCell
import com.evsanor.pressreader.android.onboarding.layout.AlignedFlowLayoutManager
import com.evsanor.pressreader.android.onboarding.view.InterestCell
import com.evsanor.pressreader.android.search.SearchView
import app.ui2.ListAdapterBase
import io.reactivex.android.schedulers.AndroidSchedulers
import analytics3.ReaderEventListener
import display.DisplayUtils as ImageUtils
import app.catalogue.images.NewspaperThumbnailLoader
import device.DeviceUtils
import app.di4.AppContainer as AppServices
import app.discovery.CallbackBitmapTarget
import app.discovery.DiscoveryType
import app.discovery.ListenerBitmapTarget
import app.discovery.OnboardingViewModel
import app.discovery.ReadyCallback
import app.discovery.ServiceFilter
import app.discovery.resetResource
import androidx.core.graphics.ColorUtils
import logging.Logger
import app.reader.toolbar.ServicePair
import app.rx.SubjectHolder
import app.scope.ScopedComponent
import app.scope.ScopedComponentImpl
import app.ui.support.countRemainingItems
import app.ui4.BaseFragment
import onboarding.PublicationSelector
import onboarding.TagCheckedCallback

class OnboardingFragment : BaseFragment() {

    /**
     * Each view reference is a nullable backing field with a read-only getter. onDestroyView
     * clears them, so code that runs after the view is gone sees null and skips its work.
     */
    private var _viewFlipper: ViewFlipper? = null
    private val viewFlipper: ViewFlipper? get() = _viewFlipper

    private var _interestsRecyclerView: RecyclerView? = null
    private val interestsRecyclerView: RecyclerView? get() = _interestsRecyclerView

    private var _interestsSearchRecyclerView: RecyclerView? = null
    private val interestsSearchRecyclerView: RecyclerView? get() = _interestsSearchRecyclerView

    private var _publicationsRecyclerView: RecyclerView? = null
    private val publicationsRecyclerView: RecyclerView? get() = _publicationsRecyclerView

    private var _publicationsSearchRecyclerView: RecyclerView? = null
    private val publicationsSearchRecyclerView: RecyclerView? get() = _publicationsSearchRecyclerView

    private var _placeholdersRecyclerView: RecyclerView? = null
    private val placeholdersRecyclerView: RecyclerView? get() = _placeholdersRecyclerView

    private var _placeholdersContainer: View? = null
    private val placeholdersContainer: View? get() = _placeholdersContainer

    private var _continueButton: Button? = null
    private val continueButton: Button? get() = _continueButton

    private var _continueButtonContainer: View? = null
    private val continueButtonContainer: View? get() = _continueButtonContainer

    private var _progressBarText: TextView? = null
    private val progressBarText: TextView? get() = _progressBarText

    private var _progressBarContainer: View? = null
    private val progressBarContainer: View? get() = _progressBarContainer

    private var _errorContainer: View? = null
    private val errorContainer: View? get() = _errorContainer

    private var _backArrowDrawable: Drawable? = null
    private val backArrowDrawable: Drawable? get() = _backArrowDrawable

    private var _toolbar: Toolbar? = null
    val toolbar: Toolbar? get() = _toolbar
    /**
     * Opaque toolbar color read in onCreateView. updateToolbarAlpha and showScreen blend it with
     * transparent to set how visible the toolbar background is.
     */
    private var toolbarBackgroundColor = 0

    /**
     * Set at the end of the first onCreateView. On later calls it makes the continue button
     * visible right away and shows the current section directly.
     */
    private var viewCreated = false

    /**
     * Assigned at the start of onCreateView. Reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: OnboardingViewModel

    /**
     * Returns true whenever the flipper exists, after asking the view model to reload interests
     * while the reverse flip animations are set. Returns false once the view is destroyed.
     */
    override fun isDismissible(): Boolean {
        var res = false

        val flipper = viewFlipper
        if (flipper != null) {
            // Flip back with the reversed animations, then restore the default ones
            val inAnimation = flipper.inAnimation
            val outAnimation = flipper.outAnimation
            flipper.setInAnimation(flipper.context, R.anim.fade_in)
            flipper.setOutAnimation(flipper.context, R.anim.slide_right_in_with_fade_out)
            viewModel.reloadInterests()
            res = true
            // Puts back the animations saved above so they remain the defaults for later flips.
            flipper.inAnimation = inAnimation
            flipper.outAnimation = outAnimation
        }

        return res
    }

    /**
     * Returns an animator that slides the continue button up from below its parent. Returns null
     * when the button is missing or not INVISIBLE, so only the first call per view reveals it. The
     * caller must start the returned animator.
     */
    fun createContinueButtonAnimator(duration: Long): ObjectAnimator? {
        val button = continueButton
        if (button != null && button.visibility == View.INVISIBLE) {
            // Create animation to show continue button.
            val parent = button.parent as ViewGroup
            val height = parent.height.toFloat()
            // The offset equals parent height minus button top, which places the button's top at
            // the parent's bottom edge. The button is made visible here so it appears from that
            // spot. Example: a 1000 px parent and a 900 px top give a 100 px starting offset.
            button.setTranslationY((height - button.getTop()))
            button.setVisibility(View.VISIBLE)
            val animator = ObjectAnimator.ofFloat(
                button, View.TRANSLATION_Y,
                height - button.getTop(), 0f
            )
            animator.setDuration(150)
            // The slide lasts 150 ms and starts 400 ms before the end of the given duration, but
            // never before zero. A duration of 1000 gives a 600 ms delay; a duration of 0 or 300
            // gives no delay.
            animator.startDelay = Math.max(0, duration - 400)
            return animator
        }
        return null
    }

    /**
     * Maps a section to its list. A null or unmatched type, or a destroyed view, yields null,
     * which callers treat as nothing to do.
     */
    fun getRecyclerViewFor(type: DiscoveryType?): RecyclerView? {
        return when (type) {
            DiscoveryType.Interests -> interestsRecyclerView
            DiscoveryType.Publications -> publicationsRecyclerView
            DiscoveryType.PublicationsSearch -> publicationsSearchRecyclerView
            DiscoveryType.InterestsSearch -> interestsSearchRecyclerView
            else -> null
        }
    }

    companion object {
        /**
         * Unused within this class.
         */
        const val INITIAL_POSITION = 0
    }

    /**
     * Sets up one interests list. `first` adds the choose header, and `isSearch` selects which
     * selection set the view model reads and toggles for this list.
     */
    private fun setupInterestsList(
        recyclerView: RecyclerView,
        first: Boolean,
        isSearch: Boolean
    ) {
        configureRecyclerView(recyclerView)

        val headerType: InterestAdapter.HeaderType? =
            if (first) InterestAdapter.HeaderType.ChooseHeader else null

        // Cell callbacks forward to the view model with this list's isSearch flag. A missing
        // interestsRepo counts as not selected.
        val interestCellController = InterestCellController().apply {
            imageLoader = this@OnboardingFragment.disposables
            listener = object : InterestCellController.Callbacks {

                override fun isInterestSelected(interest: Interest): Boolean {
                    return viewModel.interestsRepo?.isInterestSelected(interest, isSearch) == true
                }

                override fun onInterestClick(interest: Interest) {
                    viewModel.selectInterest(interest, isSearch)
                }

                // Images load through Glide only while the fragment has an activity. When the
                // fragment is detached the request is skipped and the listener is never called.
                override fun onImageRequested(url: String, cornerRadius: Int, listener: CellBitmapCallback) {
                    val localActivity = activity
                    if (localActivity != null) {
                        Glide.with(localActivity).asBitmap().load(url).into(ListenerBitmapTarget(cornerRadius, listener))
                    }
                }
            }
        }

        val interestAdapter = InterestAdapter(interestCellController, headerType)

        val localContext = recyclerView.context
        val layoutManager: RecyclerView.LayoutManager
        // Tablets use a grid whose span count comes from resources, with SpanSizeLookup given the
        // adapter and that count. Phones use AlignedFlowLayoutManager.
        if (DeviceUtils.isTablet()) {
            val spanCount = localContext.getResources().getInteger(R.integer.onboarding_grid_column_count)
            layoutManager = GridLayoutManager(localContext, spanCount).apply {
                spanSizeLookup = SpanSizeLookup(interestAdapter, spanCount)
            }
        } else {
            layoutManager = AlignedFlowLayoutManager()
        }
        recyclerView.setLayoutManager(layoutManager)
        recyclerView.adapter = interestAdapter

        // Populate the adapter if possible
        val resource = if (isSearch) viewModel.interestSearchLiveData.value else viewModel.interestsLiveData.value
        // Fills the list from the view model's current value, so a re-created view shows data that
        // is already loaded. Empty data or an unknown section leaves the list empty until an
        // observer delivers.
        if (resource != null && !resource.data.isNullOrEmpty()) {
            val type = viewModel.sectionLiveData.value
            if (type != null) populateAdapter(interestAdapter, resource, type)
        }

        // Registered after the initial fill. It receives the adapter, the list and this fragment.
        interestAdapter.registerAdapterDataObserver(FlowAnimationObserver(interestAdapter, recyclerView, this))
    }

    /**
     * Publications counterpart of setupInterestsList, always laid out as a grid. One callback
     * object serves as both the selector's callback and its presenter's listener.
     */
    private fun setupPublicationsList(
        recyclerView: RecyclerView,
        first: Boolean,
        isSearch: Boolean
    ) {
        configureRecyclerView(recyclerView)

        val selectionCallback = object : PublicationSelector.SelectionCallback {
            override fun isSelected(publication: PublicationItem): Boolean {
                // Items are cast to Publication2, so any other IssueSummary type throws
                // ClassCastException. A missing publicationsRepo counts as not selected.
                return viewModel.publicationsRepo?.isSelected(publication as Publication, isSearch) ?: false
            }

            override fun onToggle(publication: PublicationItem) {
                viewModel.selectPublication(publication as Publication, isSearch)
            }

            override fun loadThumbnail(thumbLoader: NewspaperThumbnailLoader, listener: TagCheckedCallback?) {
                val localActivity = activity
                if (localActivity != null) {
                    val bitmapRequest = thumbLoader.loadThumbnailFromActivity(localActivity)

                    // The corner is passed as Int.MIN_VALUE when the loader's radius is zero or
                    // negative. Otherwise the dp radius is converted to pixels with dpToPx.
                    var corner = Int.MIN_VALUE
                    val radiusDp = thumbLoader.radius
                    if (radiusDp > 0) {
                        corner = ImageUtils.dpToPx(radiusDp)
                    }

                    bitmapRequest.into(CallbackBitmapTarget(corner, listener))
                }
            }
        }

        val publicationSelector = PublicationSelector().apply {
            callback = selectionCallback
            presenter.listener = selectionCallback
        }

        // Only the browse list passes `first`, so search lists get no header.
        val headerType: OnboardingAdapter.HeaderType? =
            if (first) OnboardingAdapter.HeaderType.ChooseHeader else null

        val onboardingAdapter = OnboardingAdapter(publicationSelector, headerType)

        val localContext = recyclerView.context
        val spanCount = localContext.resources.getInteger(R.integer.onboarding_grid_column_count)

        recyclerView.layoutManager = GridLayoutManager(localContext, spanCount).apply {
            spanSizeLookup = SpanSizeLookup(onboardingAdapter, spanCount)
        }
        recyclerView.adapter = onboardingAdapter

        // Populate the adapter if possible
        val resource =
            if (isSearch) viewModel.publicationSearchLiveData.value else viewModel.publicationsLiveData.value
        if (resource != null && !resource.data.isNullOrEmpty()) {
            val type = viewModel.sectionLiveData.value
            if (type != null) populateAdapter(onboardingAdapter, resource, type)
        }

        onboardingAdapter.registerAdapterDataObserver(FlowAnimationObserver(onboardingAdapter, recyclerView, this))
    }

    /**
     * Bottom padding uses the footer button container height, so the last rows can scroll past the
     * space the footer occupies. With clipToPadding off, items still draw inside the padding while
     * scrolling.
     */
    private fun configureRecyclerView(recyclerView: RecyclerView) {
        val top = recyclerView.resources.getDimensionPixelOffset(R.dimen.onboarding_grid_top_padding)
        val horizontal = recyclerView.resources.getDimensionPixelOffset(R.dimen.onboarding_grid_horizontal_padding)
        val bottom = recyclerView.resources.getDimensionPixelOffset(R.dimen.footer_button_container_height)

        recyclerView.setPadding(horizontal, top, horizontal, bottom)
        recyclerView.clipToPadding = false
        // Without an item animator, notifyItemChanged rebinds from updateItemSelection swap in
        // place with no change animation.
        recyclerView.itemAnimator = null

        // All four lists get this listener, but only the current section's list reacts, so hidden
        // lists never change the toolbar or trigger loads.
        recyclerView.addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (recyclerView == getRecyclerViewFor(viewModel.sectionLiveData.value)) {
                    viewModel.sectionLiveData.value?.let {
                        onRecyclerScrolled(recyclerView, it)
                    }
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (recyclerView == getRecyclerViewFor(viewModel.sectionLiveData.value)) {
                    viewModel.sectionLiveData.value?.let {
                        onRecyclerScrolled(recyclerView, it)
                    }
                }
            }
        })
    }

    /**
     * Fades the toolbar for the two browse sections and requests more data when the list nears its
     * end.
     */
    private fun onRecyclerScrolled(
        recyclerView: RecyclerView,
        type: DiscoveryType
    ) {
        // Handle toolbar alpha
        when (type) {
            DiscoveryType.Interests -> updateToolbarAlpha(recyclerView)
            DiscoveryType.Publications -> updateToolbarAlpha(recyclerView)
            else -> {
            }
        }

        // Handle loading
        val remainingItems = countRemainingItems(recyclerView)

        // A negative count from countRemainingItems stops here before any load.
        if (remainingItems < 0) return

        // The load-ahead threshold is 20 for the interest lists and 15 for the publication lists.
        // Example: 12 items left in Publications is under 15, so a stale resource triggers
        // reloadPublications.
        var threshold = 20
        when (type) {
            DiscoveryType.Interests -> threshold = 20
            DiscoveryType.Publications -> threshold = 15
            DiscoveryType.InterestsSearch -> threshold = 20
            DiscoveryType.PublicationsSearch -> threshold = 15
        }

        // Only a resource marked stale starts a load. A null value or a non-stale resource does
        // nothing.
        if (remainingItems < threshold) {
            when (type) {
                DiscoveryType.Interests -> viewModel.interestsLiveData.value?.let {
                    if (it.stale) viewModel.loadInterests()
                }
                DiscoveryType.Publications -> viewModel.publicationsLiveData.value?.let {
                    if (it.stale) viewModel.reloadPublications()
                }
                DiscoveryType.PublicationsSearch -> viewModel.publicationSearchLiveData.value?.let {
                    if (it.stale) viewModel.loadPublicationsList()
                }
                DiscoveryType.InterestsSearch -> viewModel.interestSearchLiveData.value?.let {
                    if (it.stale) viewModel.loadInterestsList()
                }
            }
        }
    }

    /**
     * Enabled gives a green background with white text; disabled gives the translucent color with
     * green text. Returns early when the view is gone.
     */
    fun setContinueButtonState(enabled: Boolean, animate: Boolean) {
        val button = continueButton ?: return

        val context = button.context
        val green = ContextCompat.getColor(context, R.color.pressreader_main_green)
        // Translucent background of the disabled button
        val disabledColor = 0x11D9E2E8
        // The animated background starts from the opposite state's color rather than reading the
        // button's actual color. The text animation starts from the current text color.
        val startBackgroundColor = if (enabled) disabledColor else green
        val backgroundColor = if (enabled) green else disabledColor
        val textColor = if (enabled) 0xFFFFFFFF.toInt() else green

        if (animate) {
            // ObjectAnimator drives setTextColor and setBackgroundColor by property name, and
            // ArgbEvaluator blends each color channel. Both animations run together for 200 ms.
            val buttonTextAnimator: Animator = ObjectAnimator.ofObject(
                button, "textColor", ArgbEvaluator(),
                button.getCurrentTextColor(), textColor
            )
            val buttonBackgroundAnimator = ObjectAnimator.ofObject(
                button, "backgroundColor", ArgbEvaluator(),
                startBackgroundColor, backgroundColor
            )

            val animatorSet = AnimatorSet().setDuration(200)
            animatorSet.play(buttonTextAnimator).with(buttonBackgroundAnimator)
            animatorSet.start()
        } else {
            button.setBackgroundColor(backgroundColor)
            button.setTextColor(textColor)
        }
    }

    /**
     * Creates the view model, seeds it when its mode is unset, registers observers, then inflates
     * and sets up the views. Observers use viewLifecycleOwner, so they are removed together with
     * the view.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // A new view model is built on each call, with the string resolver taken from the scoped
        // component. The cast requires the holder's instance to be a ScopedComponentImpl.
        viewModel = OnboardingViewModel(
            (ScopedComponent.Holder.instance as ScopedComponentImpl)
                .component
                .stringResolver
        )

        // Initial start of fragment. Setup viewModel
        val viewModel = viewModel
        val defaultMode = "MODE_FULL"
        val mode = requireArguments().getString("MODE_KEY", defaultMode)
        // The destination defaults to the home screen only when the stored experiment state is
        // exactly 0. A missing value (read as -1) or any other value selects the local store.
        val defaultDestinationScreen =
            if (AppServices.instance().userSettings.statePrefs.getInt("landing_tab_experiment_state", -1) == 0) {
                "DESTINATION_SCREEN_HOME"
            } else {
                "DESTINATION_SCREEN_LOCAL_STORE"
            }
        val destinationScreen = requireArguments().getString(
            "DESTINATION_SCREEN_KEY",
            defaultDestinationScreen
        )

        // Seeding runs only while mode is unset. It resets the four resources, sets the button
        // text, starts loading and picks the first section.
        if (viewModel.mode == null) {
            viewModel.mode = mode
            viewModel.destinationId = destinationScreen

            resetResource(false, viewModel.interestsLiveData)
            resetResource(false, viewModel.publicationsLiveData)
            resetResource(false, viewModel.interestSearchLiveData)
            resetResource(false, viewModel.publicationSearchLiveData)
            viewModel.buttonTextLiveData.value = viewModel.resources.getString(R.string.onboarding_continue)

            // With an active service, loading starts now. Otherwise the view model waits on the
            // ServicePair stream, filtered by ServiceFilter and delivered on the main thread, and
            // the subscription is held in the view model's disposables.
            val service: Service? =
                AppServices.instance().getPressReaderCore().getActiveService()

            if (service != null) {
                viewModel.start(service)
            } else {
                viewModel.disposables.add(
                    SubjectHolder.ofType(
                        ServicePair::class.java
                    )
                        .filter(ServiceFilter::invoke)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(ReadyCallback(viewModel)::invoke)
                )
            }

            // MODE_EDIT_PUBLICATIONS opens on publications; every other mode, including the
            // default MODE_FULL, opens on interests.
            viewModel.switchSection(
                if (mode == "MODE_EDIT_PUBLICATIONS") {
                    DiscoveryType.Publications
                } else {
                    DiscoveryType.Interests
                }
            )
        }

        // Observers are attached before the views exist. LiveData delivers only once the view
        // lifecycle is started, which is after the fields below are assigned.
        viewModel.sectionLiveData.observe(viewLifecycleOwner, LiveDataObserver(FragmentStateObserver(this)))
        viewModel.dialogLiveData.observe(viewLifecycleOwner, LiveDataObserver(DialogObserver(this)))
        viewModel.hasSelectionLiveData.observe(viewLifecycleOwner, LiveDataObserver(LoadingObserver(this)))
        viewModel.buttonTextLiveData.observe(viewLifecycleOwner, LiveDataObserver(ContinueButtonTextObserver(this)))
        viewModel.navigationLiveData.observe(viewLifecycleOwner, LiveDataObserver(NavigationResultObserver(this)))

        // Update the UI with the data
        observeState(
            viewModel.interestsLiveData, DiscoveryType.Interests)
        observeState(
            viewModel.publicationsLiveData, DiscoveryType.Publications)
        observeState(
            viewModel.interestSearchLiveData,
            DiscoveryType.InterestsSearch)
        observeState(
            viewModel.publicationSearchLiveData,
            DiscoveryType.PublicationsSearch)

        viewModel.interestToggleLiveData.observe(viewLifecycleOwner, LiveDataObserver(InterestsUpdateHandler(this)))
        viewModel.publicationToggleLiveData.observe(viewLifecycleOwner, LiveDataObserver(PublicationsUpdateHandler(this)))

        // inflate and create other widgets
        val view = inflater.inflate(R.layout.onboarding, viewGroup, false)

        _viewFlipper = view.findViewById(R.id.view_flipper)
        _interestsRecyclerView = view.findViewById(R.id.interests_recycler_view)
        _interestsSearchRecyclerView = view.findViewById(R.id.interests_search_recycler_view)
        _publicationsRecyclerView = view.findViewById(R.id.publications_recycler_view)
        _publicationsSearchRecyclerView = view.findViewById(R.id.publications_search_recycler_view)
        _placeholdersRecyclerView = view.findViewById(R.id.placeholders_recycler_view)
        _placeholdersContainer = view.findViewById(R.id.placeholders_container)
        _continueButton = view.findViewById(R.id.continue_button)
        _continueButtonContainer = view.findViewById(R.id.continue_button_container)
        _progressBarText = view.findViewById(R.id.progressbar_text)
        _progressBarContainer = view.findViewById(R.id.progressbar_container)
        _errorContainer = view.findViewById(R.id.error_container)
        // With animateFirstView off, the initial child appears without animation. Later flips use
        // the in and out animations set here.
        viewFlipper?.animateFirstView = false
        viewFlipper?.setInAnimation(
            view.context,
            R.anim.slide_left_in_with_fade_in
        )
        viewFlipper?.setOutAnimation(view.context, R.anim.fade_out)
        continueButton?.setOnClickListener { viewModel.clickContinue() }

        val context = view.context

        val toolbar: Toolbar = view.findViewById(R.id.toolbar)
        _toolbar = toolbar
        toolbarBackgroundColor = ContextCompat.getColor(context, R.color.onboarding_toolbar_bg)
        // Both toolbar icons get the same toolbar button tint.
        _backArrowDrawable = ContextCompat.getDrawable(context, R.drawable.ic_arrow_back_black_24dp)
        backArrowDrawable?.let {
            DrawableCompat.setTint(
                it,
                ContextCompat.getColor(context, R.color.onboarding_toolbar_button)
            )
        }
        toolbar.setNavigationIcon(backArrowDrawable)

        val searchIcon = ContextCompat.getDrawable(context, R.drawable.ic_onboarding_search)
        searchIcon?.let {
            DrawableCompat.setTint(
                it,
                ContextCompat.getColor(context, R.color.onboarding_toolbar_button)
            )
        }
        (toolbar.findViewById<View>(R.id.toolbar_search_button) as ImageButton).setImageDrawable(searchIcon)
        (toolbar.findViewById<View>(R.id.toolbar_search_button) as ImageButton).setOnClickListener(
            View.OnClickListener {
                // The search button switches the view model between a browse section and its
                // search section.
                viewModel.toggleSectionState()
            })

        val searchView: SearchView = toolbar.findViewById(R.id.toolbar_search_view)
        // The existing suggestion adapter and listeners are cleared before SearchQueryListener is
        // attached, so queries reach only that listener.
        searchView.setIconifiedByDefault(false)
        searchView.setSuggestionAdapter(null)
        searchView.setOnQueryTextListener(null)
        searchView.setListener(null)
        searchView.setOnQueryTextListener(SearchQueryListener(
            this
        ))

        // Back navigation ends the host activity with RESULT_CANCELED.
        toolbar.setNavigationOnClickListener {
            val localActivity = activity
            localActivity?.setResult(Activity.RESULT_CANCELED)
            localActivity?.finish()
        }

        // This runs before any adapter is set, so the list has no children and the toolbar starts
        // fully transparent.
        updateToolbarAlpha(getRecyclerViewFor(viewModel.sectionLiveData.value))

        // Initially disable continue button
        setContinueButtonState(enabled = false, animate = false)

        // On a re-created view, the button is shown at once and reflects the current selection,
        // without animation.
        if (viewCreated) {
            view.findViewById<MaterialButton>(R.id.continue_button).visibility = View.VISIBLE
            setContinueButtonState(viewModel.hasSelectionLiveData.value ?: false, animate = false)
        }

        // Each list is set up only if its view exists in the layout. Only the browse lists get the
        // choose header.
        interestsRecyclerView?.let { setupInterestsList(it, first = true, isSearch = false) }
        interestsSearchRecyclerView?.let { setupInterestsList(it, first = false, isSearch = true) }
        publicationsRecyclerView?.let { setupPublicationsList(
            it,
            first = true,
            isSearch = false
        ) }
        publicationsSearchRecyclerView?.let { setupPublicationsList(
            it,
            first = false,
            isSearch = true
        ) }
        // The placeholder list gets its adapter later, in populateAdapter. Here it only gets a
        // centered flow layout of up to three items per row.
        placeholdersRecyclerView?.also {
            it.clipToPadding = false
            it.itemAnimator = null
            val layoutManager = AlignedFlowLayoutManager().also {
                it.maxItemsPerRow = 3
                it.centerAligned = true
            }
            it.layoutManager = layoutManager
        }

        // Only a re-created view shows its section directly. viewCreated is set last, so on the
        // first creation both this block and the one above are skipped.
        if (viewCreated) {
            val type = viewModel.sectionLiveData.value
            if (type != null) showScreen(type)
        }

        viewCreated = true
        return view
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val viewModel = viewModel
        // Finishes onboarding only for request code 30001 with a result of RESULT_OK or 2. Any
        // other result is ignored.
        if (requestCode == 30001 && (resultCode == Activity.RESULT_OK || resultCode == 2)) {
            viewModel.finishOnboarding()
        }
    }

    /**
     * Clears the view fields so the fragment holds no views between onDestroyView and the next
     * onCreateView.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        _toolbar = null

        _viewFlipper = null
        _interestsRecyclerView = null
        _interestsSearchRecyclerView = null
        _publicationsRecyclerView = null
        _publicationsSearchRecyclerView = null
        _placeholdersRecyclerView = null
        _placeholdersContainer = null
        _continueButton = null
        _continueButtonContainer = null
        _progressBarText = null
        _progressBarContainer = null
        _errorContainer = null
    }

    /**
     * The spinner text is empty for browse sections and a searching message for search sections.
     * When the fragment is detached, getString is skipped and the text becomes null.
     */
    private fun updateLoadingState(show: Boolean, type: DiscoveryType) {
        progressBarContainer?.visibility = if (show) View.VISIBLE else View.GONE

        when (type) {
            DiscoveryType.Interests -> progressBarText?.text = ""
            DiscoveryType.Publications -> progressBarText?.text = ""
            DiscoveryType.PublicationsSearch -> progressBarText?.text =
                activity?.getString(R.string.onboarding_searching_publications)
            DiscoveryType.InterestsSearch -> progressBarText?.text =
                activity?.getString(R.string.onboarding_searching_interests)
        }
    }

    /**
     * Turns one Resource into adapter items and panel states, submitting a freshly built list on
     * every call. The cast to the concrete item type requires the data to match the adapter's
     * type.
     */
    fun <T> populateAdapter(
        adapter: ListAdapterBase<*, *>, resource: Resource<List<T>>, type: DiscoveryType
    ) {
        val data = resource.data ?: ArrayList()
        val everythingEmpty = data.isEmpty()
        val loading = resource is Resource.Loading

        // The full-screen spinner shows only while Loading with no items. When items are already
        // present, loading leaves the list visible.
        updateLoadingState(loading && everythingEmpty, type)

        if (resource is Resource.Error<*>) {
            val error = resource
            val errorData = error.data
            // The error panel shows only for an Error whose data is null or empty. An Error that
            // still has items hides the panel and adds a trailing row below instead.
            if (errorData == null || errorData is List<*> && errorData.isEmpty()) {
                showError(error)
            } else {
                showError(null)
            }
        } else {
            showError(null)
        }

        if (adapter is InterestAdapter) {
            val data = resource.data ?: ArrayList()

            // The click handler is reassigned on every call, bound to this fragment.
            adapter.clickEvents = ReloadAction(this@OnboardingFragment)

            val itemList = ArrayList<InterestAdapter.ListItem>()

            // The header is added only when there is at least one item, so an empty list stays
            // blank.
            if (adapter.header != null && !data.isEmpty()) {
                itemList.add(InterestAdapter.ListItem.HeaderItem(adapter.header!!))
            }

            for (interest in data as List<Interest>) {
                itemList.add(InterestAdapter.ListItem.InterestItem(interest))
            }
            // Trailing rows: a stale resource with items appends ErrorItem(3), and an Error with
            // items appends LoadingItem(4). Both can appear together. Example: a stale Error with
            // 10 interests gives header, 10 interests, ErrorItem, LoadingItem, which is 13 rows.
            if (resource.stale && !data.isEmpty()) {
                itemList.add(
                    InterestAdapter.ListItem.ErrorItem(
                        3
                    )
                )
            }
            if (resource is Resource.Error<*> && !data.isEmpty()) {
                itemList.add(
                    InterestAdapter.ListItem.LoadingItem(4)
                )
            }

            adapter.submitList(itemList)

            // On the interests browse list, a finished load (Success or Error) with no items
            // reveals the continue button with a zero-delay animator. Later calls do nothing,
            // because the button is no longer INVISIBLE.
            val animatePlaceholders = resource is Resource.Success || resource is Resource.Error<*>

            if (type == DiscoveryType.Interests && animatePlaceholders && data.isEmpty()) {
                val animation = createContinueButtonAnimator(0)
                animation?.start()
            }
        } else if (adapter is OnboardingAdapter) {
            val data = resource.data ?: ArrayList()

            // Same item rules as the interests branch, without the continue button reveal. Items
            // are cast to Publication2.
            adapter.retryAction = RefreshAction(this@OnboardingFragment)

            val itemList = ArrayList<OnboardingAdapter.AdapterItem>()

            if (adapter.header != null && !data.isEmpty()) {
                itemList.add(OnboardingAdapter.AdapterItem.HeaderItem(adapter.header!!))
            }

            for (publication in data as List<Publication>) {
                itemList.add(OnboardingAdapter.AdapterItem.PublicationItem(publication))
            }
            if (resource.stale && !data.isEmpty()) {
                itemList.add(
                    OnboardingAdapter.AdapterItem.ErrorItem(
                        3
                    )
                )
            }
            if (resource is Resource.Error<*> && !data.isEmpty()) {
                itemList.add(
                    OnboardingAdapter.AdapterItem.LoadingItem(
                        4
                    )
                )
            }

            adapter.submitList(itemList)
        }

        // Placeholders show only on a search section whose resource is Idle. In every other case
        // the container is hidden below.
        val showPlaceholders =
            (type == DiscoveryType.InterestsSearch || type == DiscoveryType.PublicationsSearch)
                    && resource is Resource.Idle

        if (showPlaceholders) {
            // Fades the container in over 300 ms after a 300 ms delay, starting from transparent
            // each time.
            placeholdersContainer?.alpha = 0f
            val animator = ObjectAnimator.ofFloat(
                placeholdersContainer, View.ALPHA, 0f, 1f
            )
            animator.interpolator = AccelerateDecelerateInterpolator()
            animator.duration = 300
            animator.startDelay = 300
            animator.start()

            val localActivity = activity
            if (localActivity != null) {
                if (type == DiscoveryType.InterestsSearch) {
                    // Each config entry "0" to "4" picks placeholder string 1 to 5, in the listed
                    // order. Repeated entries add the string again; any other entry is logged and
                    // skipped. Example: ["2","0","x"] gives placeholders 3 and 1 plus one error
                    // log.
                    val interestsSearchOrder = AppServices.instance().appConfiguration().onboarding.interestSearchOrder
                    val interestPlaceholders = ArrayList<String>()
                    for (item in interestsSearchOrder) {
                        when (item) {
                            "0" -> interestPlaceholders.add(
                                localActivity.resources.getString(R.string.onboarding_interest_search_placeholder_1)
                            )

                            "1" -> interestPlaceholders.add(
                                localActivity.resources.getString(R.string.onboarding_interest_search_placeholder_2)
                            )

                            "2" -> interestPlaceholders.add(
                                localActivity.resources.getString(R.string.onboarding_interest_search_placeholder_3)
                            )

                            "3" -> interestPlaceholders.add(
                                localActivity.resources.getString(R.string.onboarding_interest_search_placeholder_4)
                            )

                            "4" -> interestPlaceholders.add(
                                localActivity.resources.getString(R.string.onboarding_interest_search_placeholder_5)
                            )

                            else -> {
                                Logger.tag("InterestSearchPlaceholders")
                                Logger.e("Wrong index in order param: $item")
                            }
                        }
                    }

                    // Taps on a placeholder go to SearchHintCallback, bound to this fragment.
                    val adapterInterests = TextInterestAdapter(interestPlaceholders, SearchHintCallback(this))
                    placeholdersRecyclerView?.adapter = adapterInterests
                } else if (type == DiscoveryType.PublicationsSearch) {
                    // Same mapping as for interests, using the publication search order and
                    // strings.
                    val pubsSearchOrder = AppServices.instance().appConfiguration().onboarding.publicationSearchOrder
                    val pubPlaceholders = ArrayList<String>()
                    for (item in pubsSearchOrder) {
                        when (item) {
                            "0" -> pubPlaceholders.add(
                                localActivity.resources.getString(R.string.onboarding_publication_search_placeholder_1)
                            )

                            "1" -> pubPlaceholders.add(
                                localActivity.resources.getString(R.string.onboarding_publication_search_placeholder_2)
                            )

                            "2" -> pubPlaceholders.add(
                                localActivity.resources.getString(R.string.onboarding_publication_search_placeholder_3)
                            )

                            "3" -> pubPlaceholders.add(
                                localActivity.resources.getString(R.string.onboarding_publication_search_placeholder_4)
                            )

                            "4" -> pubPlaceholders.add(
                                localActivity.resources.getString(R.string.onboarding_publication_search_placeholder_5)
                            )

                            else -> {
                                Logger.tag("PublicationSearchPlaceholders")
                                Logger.e("Wrong index in order param: $item")
                            }
                        }
                    }

                    val adapterPublications = TextInterestAdapter(pubPlaceholders, SearchHintCallback(this))
                    placeholdersRecyclerView?.adapter = adapterPublications
                }
            }
        }

        placeholdersContainer?.visibility = if (showPlaceholders) View.VISIBLE else View.GONE

        // Analytics
        if (!showPlaceholders && type == DiscoveryType.InterestsSearch) {
            AppServices.instance().analyticsTracker.onSearchResultsForTerm(
                requireActivity(),
                toolbar
                    ?.findViewById<SearchView>(R.id.toolbar_search_view)
                    ?.query?.toString()
                    ?: "",
                ReaderEventListener.FeedSection.OnboardingInterest
            )
        } else if (!showPlaceholders && type == DiscoveryType.PublicationsSearch) {
            AppServices.instance().analyticsTracker.onSearchResultsForTerm(
                requireActivity(),
                toolbar
                    ?.findViewById<SearchView>(R.id.toolbar_search_view)
                    ?.query?.toString()
                    ?: "",
                ReaderEventListener.FeedSection.OnboardingInterest
            )
        }
    }

    /**
     * Puts the UI into the given section: toolbar state, analytics, flipper child, then a
     * repopulate from the current resource. If the list or flipper is missing, it only logs.
     */
    fun showScreen(type: DiscoveryType) {
        updateLoadingState(show = false, type = type)

        val visibleView = getRecyclerViewFor(type)
        val flipper = viewFlipper
        if (visibleView != null && flipper != null) {
            when (type) {
                DiscoveryType.Interests, DiscoveryType.Publications -> {

                    // Reset state for main sections
                    toolbar?.let {
                        it.setNavigationIcon(backArrowDrawable)

                        val text: TextView = it.findViewById(R.id.toolbar_title)
                        text.visibility = View.VISIBLE

                        // The interests title depends on mode: add, edit, or choose for any other
                        // mode. The publications title is null when the fragment is detached.
                        val title = when (type) {
                            DiscoveryType.Interests -> {
                                val isAddInterests =
                                    viewModel.mode == "MODE_ADD_INTERESTS"
                                val isEdit =
                                    viewModel.mode == "MODE_EDIT_INTERESTS"
                                if (isAddInterests) {
                                    viewModel.resources.getString(R.string.onboarding_add_interests)
                                } else if (isEdit) {
                                    viewModel.resources.getString(R.string.onboarding_edit_interests)
                                } else {
                                    viewModel.resources.getString(R.string.onboarding_choose_interests)
                                }
                            }

                            DiscoveryType.Publications ->
                                activity?.resources?.getString(R.string.onboarding_choose_publications)

                            else -> null
                        }

                        text.text = title
                        it.findViewById<View>(R.id.toolbar_search_button).visibility = View.VISIBLE
                        // Restores the scroll-based toolbar fade that a search section overrides.
                        updateToolbarAlpha(getRecyclerViewFor(type))
                        it.findViewById<View>(R.id.toolbar_search_view).visibility = View.GONE

                        continueButtonContainer?.visibility = View.VISIBLE
                    }
                }

                DiscoveryType.PublicationsSearch, DiscoveryType.InterestsSearch -> {
                    toolbar?.let {
                        it.setNavigationIcon(null)
                        it.findViewById<View>(R.id.toolbar_title).visibility = View.GONE
                        it.findViewById<View>(R.id.toolbar_search_button).visibility = View.GONE
                        // blendARGB with a ratio of 1 returns toolbarBackgroundColor unchanged, so
                        // a search section always has a fully opaque toolbar.
                        val backgroundColor = ColorUtils.blendARGB(
                            Color.TRANSPARENT, toolbarBackgroundColor,
                            1f
                        )
                        toolbar?.setBackgroundColor(backgroundColor)
                        val searchView: SearchView = it.findViewById(R.id.toolbar_search_view)
                        // Restores the view model's last query with submit set to false.
                        searchView.setQuery(viewModel.lastSearchQuery, false)
                        searchView.setHint(
                            searchView.context.getString(
                                when (type) {
                                    DiscoveryType.PublicationsSearch -> {
                                        R.string.onboarding_search_for_publications
                                    }

                                    else -> R.string.onboarding_search_for_interests
                                }
                            )
                        )
                        searchView.visibility = View.VISIBLE

                        continueButtonContainer?.visibility = View.GONE
                    }
                }

            }

            // Analytics fire only for the browse sections, each time they are shown.
            if (type == DiscoveryType.Interests) {
                AppServices.instance().analyticsTracker
                    .onOnboardingInterestsShown( requireActivity())
            } else if (type == DiscoveryType.Publications) {
                AppServices.instance().analyticsTracker
                    .onOnboardingTitlesShown( requireActivity())
            }

            // Switches to the list's index among the flipper children, using the flipper's current
            // animations.
            flipper.displayedChild = flipper.indexOfChild(visibleView)

            // The section's LiveData must hold a value here: a null fails the cast below.
            val res: Resource<*>? = when (type) {
                DiscoveryType.Interests -> viewModel.interestsLiveData.value
                DiscoveryType.Publications -> viewModel.publicationsLiveData.value
                DiscoveryType.PublicationsSearch -> viewModel.publicationSearchLiveData.value
                DiscoveryType.InterestsSearch -> viewModel.interestSearchLiveData.value
            }
            val resource = res as Resource<List<Any>>

            getRecyclerViewFor(type)?.let {
                populateAdapter(
                    it.adapter as ListAdapterBase<*, *>,
                    resource, type)
            }
        } else {
            Logger.tag("OnboardingFragment")
            Logger.e("Don't know how to handle the screen $type")
        }
    }

    /**
     * Rebinds the selection state of one toggled interest or publication. `o` must be an Interest
     * for interest lists and a Publication2 for publication lists, or the cast throws.
     */
    fun updateItemSelection(
        o: Any?, type: DiscoveryType
    ) {
        val recyclerView = getRecyclerViewFor(type) ?: return
        val adapter: ListAdapterBase<*, *> = recyclerView.adapter as
                ListAdapterBase<*, *>

        if (adapter is InterestAdapter) {
            val interest = o as Interest

            val holderHandler = PositionHolderLookup(recyclerView)

            // Find the position of the interest
            var positionToUpdate = -1
            // Linear scan for the first item equal to the toggled one. With no match, nothing is
            // updated.
            for (position in 0 until adapter.itemCount) {
                val item = adapter.getItemAt(position) as InterestAdapter.ListItem
                if (item is InterestAdapter.ListItem.InterestItem && item.interest == interest) {
                    positionToUpdate = position
                    break
                }
            }

            if (positionToUpdate != -1) {
                // When the lookup returns a holder, only that cell's selection is rebound. Without
                // a holder, the item is rebound through notifyItemChanged.
                val holder = holderHandler.invoke(positionToUpdate) as RecyclerView.ViewHolder?
                if (holder != null) {
                    val interestCell = holder.itemView
                    if (interestCell is InterestCell) {
                        adapter.selectionController
                            .bindSelection(
                                interestCell,
                                interest
                            )
                    }
                } else {
                    // Fallback to full rebind of a single item
                    adapter.notifyItemChanged(positionToUpdate)
                }
            }
        } else if (adapter is OnboardingAdapter) {
            val publication = o as Publication

            // Same scan and rebind as the interests branch, using the adapter's presenter.
            val holderHandler = ItemHolderLookup(recyclerView)

            // Find the position of the publication
            var positionToUpdate = -1
            for (position in 0 until adapter.itemCount) {
                val item = adapter.getItemAt(position) as OnboardingAdapter.AdapterItem
                if (item is OnboardingAdapter.AdapterItem.PublicationItem && item.publication == publication) {
                    positionToUpdate = position
                    break
                }
            }

            if (positionToUpdate != -1) {
                val holder = holderHandler.invoke(positionToUpdate) as RecyclerView.ViewHolder?
                if (holder != null) {
                    val publicationCell = holder.itemView
                    if (publicationCell is PublicationCell) {
                        adapter.presenter
                            .bindSelection(
                                publicationCell,
                                publication
                            )
                    }
                } else {
                    // Fallback to full rebind of a single item
                    adapter.notifyItemChanged(positionToUpdate)
                }
            }
        }
    }

    /**
     * Turns how far the first item has scrolled under the top padding into toolbar opacity over 80
     * dp. Example: if 80 dp is 160 px, a first item 40 px above paddingTop gives 40/160 = 0.25,
     * and at rest the value is 0. A list whose first child is past position 0 is fully opaque, and
     * a list with no children is transparent.
     */
    private fun updateToolbarAlpha(rv: RecyclerView?) {
        val alpha: Float
        if (rv != null && rv.childCount > 0) {
            val child = rv.getChildAt(0)
            if (rv.getChildAdapterPosition(child) == 0) {
                val maxOffset = DeviceUtils.dpToPx(80).toFloat()
                val top = rv.layoutManager?.getDecoratedTop(child) ?: 0
                val offset = (-(top - rv.paddingTop)).toFloat()
                alpha = Math.min(maxOffset, offset) / maxOffset
            } else {
                alpha = 1f
            }
        } else {
            alpha = 0f
        }

        val alphaColor = ColorUtils.blendARGB(Color.TRANSPARENT, toolbarBackgroundColor, alpha)
        toolbar?.setBackgroundColor(alphaColor)
    }

    /**
     * Null hides the panel. Otherwise the panel shows the error message, and shows the retry
     * button only for retryable errors.
     */
    private fun showError(error: Resource.Error<*>?) {
        val container = errorContainer ?: return
        container.visibility = if (error == null) View.GONE else View.VISIBLE

        if (error == null) return

        val errorText = container.findViewById<TextView>(R.id.error_text)
        val errorTryAgainButton = container.findViewById<MaterialButton>(R.id.error_try_again_button)

        errorText.text = error.message

        if (errorTryAgainButton != null) {
            if (error.retryable) {
                errorTryAgainButton.visibility = View.VISIBLE
                // The retry click calls loadPublicationsList whichever section is showing.
                errorTryAgainButton.setOnClickListener { viewModel.loadPublicationsList() }
            } else {
                errorTryAgainButton.visibility = View.GONE
            }
        }
    }

    /**
     * Every section's Resource LiveData uses the same handler class, told which section it feeds.
     * The cast views the LiveData as holding nullable Resource values.
     */
    private fun observeState(
        liveData: LiveData<*>,
        type: DiscoveryType
    ) {
        @Suppress("UNCHECKED_CAST")
        (liveData as LiveData<Resource<*>?>).observe(viewLifecycleOwner, LiveDataObserver(InterestsItemsHandler(this, type)))
    }
}
