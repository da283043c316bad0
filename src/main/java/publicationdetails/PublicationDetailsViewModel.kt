/*
 * Drives a publication details screen by keeping one UI state flow that several coroutines update,
 * and by sending one-off effects (back navigation, opening radio, downloads) through a conflated
 * channel. Event.IssueSelected sets the current issue and then starts loading issue info, follow
 * status, latest issues and payment data. Most other paths read the current cid from state, and
 * that read throws if no issue has been selected yet. Filter flows from the access repository
 * re-run single loaders once an issue is present. The follow and subscription toggles return early
 * while isActionRunning is set, and each sets that flag before starting its work.
 */
package publicationdetails

import app.categories.CategoryFilterRepository
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evsanor.pressreader.android.core.ServiceManager
import app.factories.AppConfiguration
import app.issues.IssueRequests
import app.issues.IssuesRepositoryHolder
import app.issues.IssuesRepositoryWrapper
import issue.CurrentIssue
import issue.IssueCalendarItem as LatestIssuesItemView
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.library.status.LibraryItemStatusResolver
import accountprovider.PublicationMapper
import app.download.state.DownloadState
import usecase.IssueHolder
import usecase.SubscriptionHolder
import resultflow.mapSuccess
import subscription2.SubscriptionStatus
import app.mapper.Listener
import java.text.SimpleDateFormat
import java.util.Locale

class PublicationDetailsViewModel(
    private val getIssueUseCase: IssuesRepositoryHolder,
    private val getLatestIssuesUseCase: IssuesRepositoryWrapper,
    private val issueInfoItemMapper: PublicationMapper,
    private val serviceManager: ServiceManager,
    private val getSubscriptionStatusUseCase: Listener,
    private val followPublicationUseCase: IssueHolder,
    private val getPublicationFollowUseCase: SubscriptionHolder,
    private val manageSubscriptionUseCase: IssueRequests,
    private val accessRepository: CategoryFilterRepository,
    private val myLibraryHelper: LibraryItemStatusResolver,
    private val applicationConfiguration: AppConfiguration,
) : ViewModel() {

    /**
     * Replaced whole each time loadPaymentData runs, from a coroutine on Dispatchers.IO.
     */
    private var subscriptionStatus: SubscriptionStatus = SubscriptionStatus()

    private val mutableState =
        MutableStateFlow(PublicationDetailsUiState())
    public val uiState: StateFlow<PublicationDetailsUiState>
        get() = mutableState
    /**
     * Same instance as uiState, typed as mutable so code in this module can update the state
     * directly.
     */
    internal val stateFlow: MutableStateFlow<PublicationDetailsUiState>
        get() = mutableState

    /**
     * With a conflated channel, trySend never suspends and only the latest unread effect is kept,
     * so an effect sent before the collector reads the previous one replaces it.
     */
    private val effectChannel = Channel<Effect>(Channel.CONFLATED)
    public val effects: Flow<Effect> = effectChannel.receiveAsFlow()

    /**
     * These collections last as long as viewModelScope. The first three skip work until an issue
     * is selected, because their loaders read cid, which throws on a null current issue. The
     * category collection needs no guard because downloadState accepts a null issue.
     */
    init {
        accessRepository.dateFilters
            .onEach {
                if (uiState.value.currentIssue != null) loadPaymentData()
            }
            .launchIn(viewModelScope)
        accessRepository.sourceFilters
            .onEach {
                if (uiState.value.currentIssue != null) loadLatestIssues()
            }
            .launchIn(viewModelScope)
        accessRepository.languageFilters
            .onEach {
                if (uiState.value.currentIssue != null) loadIssueInfo()
            }
            .launchIn(viewModelScope)
        accessRepository.categoryFilters
            .onEach {
                mutableState.update { it: PublicationDetailsUiState ->
                    it.copy(issueDownloadState = downloadState)
                }
            }
            .launchIn(viewModelScope)
    }

    /**
     * Throws IllegalStateException with "CID can not be null" when no issue is selected, so
     * callers must run after Event.IssueSelected has set currentIssue.
     */
    private val cid: String
        get() {
            val result = uiState.value.currentIssue?.cid
            return checkNotNull(result) { "CID can not be null" }
        }

    /**
     * When no issue is selected, the resolver is called with a null cid and a null date.
     */
    val downloadState: DownloadState
        get() {
            val issueInfo = uiState.value.currentIssue
            return myLibraryHelper.resolveStatus(issueInfo?.cid, issueInfo?.date)
        }

    /**
     * Each call starts a new collection and earlier ones are not cancelled, so the cid is captured
     * here and checked again when results arrive. Example: select issue A, then B before A's list
     * loads; A's result is dropped, and isLatestIssuesLoading stays true until B's list arrives.
     */
    private fun loadLatestIssues() {
        val requestCid = cid
        getLatestIssuesUseCase(requestCid)
            .onStart {
                mutableState.update { it: PublicationDetailsUiState ->
                    it.copy(isLatestIssuesLoading = true)
                }
            }
            .mapSuccess { issues ->
                issues.map { issue ->
                    val issueDownloadState = myLibraryHelper.resolveStatus(requestCid, issue.date)
                    val issueDate = issue.date
                    // Uses the device default locale, so day and month names follow the device
                    // language. A new formatter is created for each item.
                    val formattedDate = SimpleDateFormat("EEE, d MMM, yyyy", Locale.getDefault()).format(issueDate)
                    // Arguments are positional, so their order must match the IssueCalendarItem
                    // constructor.
                    LatestIssuesItemView(
                        issue.disabled,
                        issueDownloadState,
                        issue.paid,
                        issue.version,
                        issue.key,
                        issueDate,
                        formattedDate,
                        issue.thumbnailUrl,
                    )
                }
            }
            .onEach { result ->
                if (requestCid != uiState.value.currentIssue?.cid) return@onEach
                // A failed result becomes an empty list and still clears the loading flag, so an
                // error shows the same as an issue with no latest issues.
                mutableState.update { it: PublicationDetailsUiState ->
                    it.copy(
                        latestIssues = result.getOrDefault(emptyList()).toImmutableList(),
                        isLatestIssuesLoading = false,
                    )
                }
            }
            .launchIn(viewModelScope)
    }

    /**
     * Runs on Dispatchers.IO. MutableStateFlow.update is atomic, so these writes can interleave
     * with updates made on the main thread.
     */
    private fun loadIssueInfo() {
        viewModelScope.launch(Dispatchers.IO) {
            val issueCid = cid
            val issueDate = uiState.value.currentIssue?.date
            // collectLatest suspends until the source flow completes, so the authorization flag
            // below is set only after that. A failure leaves the previous issueInfoItem in place.
            getIssueUseCase(issueCid, issueDate)
                .mapSuccess { issue -> issueInfoItemMapper.map(issue) }
                .collectLatest { result ->
                    result.onSuccess { issueInfoItem ->
                        mutableState.update { it: PublicationDetailsUiState ->
                            it.copy(issueInfoItem = issueInfoItem)
                        }
                    }
                }
            mutableState.update { it: PublicationDetailsUiState ->
                val service = serviceManager.currentService()
                // Authorization is required when there is no current service or when that service
                // is not authorized.
                it.copy(isAuthorizationRequired = !(service != null && service.isAuthorized()))
            }
        }
    }

    private fun loadPaymentData() {
        viewModelScope.launch(Dispatchers.IO) {
            subscriptionStatus = getSubscriptionStatusUseCase(cid)
        }
    }

    /**
     * Each event is handled in its own coroutine in viewModelScope. Branches that read cid throw
     * inside that coroutine if no issue is selected.
     */
    public fun handleAction(action: Event) {
        viewModelScope.launch {
            when (action) {
                is Event.Idle -> {
                    viewModelScope.launch {
                        mutableState.update { it: PublicationDetailsUiState ->
                            it.copy(issueDownloadState = downloadState)
                        }
                    }
                }

                is Event.Listen -> {
                    val rootCid = cid
                    val currentIssueDate = uiState.value.currentIssue?.date
                    // Without a current service, no effect is sent.
                    val service = serviceManager.currentService()
                        ?: return@launch
                    effectChannel.trySend(
                        Effect.OpenRadio(
                            cid = rootCid,
                            date = currentIssueDate,
                            service = service,
                            title = uiState.value.issueInfoItem?.newspaper?.name
                        )
                    )
                }

                is Event.LatestIssueDownload -> {
                    val rootCid = cid
                    val service = serviceManager.currentService()
                        ?: return@launch
                    // Events with no date are ignored. The matching list item is found by
                    // comparing its date for equality.
                    val issueDate = action.date ?: return@launch
                    val latestIssuesItem = uiState.value.latestIssues.firstOrNull { it: LatestIssuesItemView ->
                        it.date == issueDate
                    }
                    // If no list item matches the date, it is treated as NoneState. Example:
                    // NoneState or a missing item gives action 0, and any other download state
                    // gives 2.
                    val isNone = (latestIssuesItem?.downloadState ?: DownloadState.NoneState.instance) is DownloadState.NoneState
                    val downloadAction = if (isNone) 0 else 2
                    effectChannel.trySend(
                        Effect.DownloadIssue(
                            action = downloadAction,
                            cid = rootCid,
                            date = action.date,
                            service = service,
                            openOnReady = false,
                        )
                    )
                }

                is Event.IssueDownload -> {
                    val rootCid = cid
                    val currentIssueDate = uiState.value.currentIssue?.date
                    val service = serviceManager.currentService()
                        ?: return@launch
                    effectChannel.trySend(
                        Effect.DownloadIssue(
                            action = action.action,
                            cid = rootCid,
                            date = currentIssueDate,
                            service = service,
                            openOnReady = action.openOnReady,
                        )
                    )
                }

                is Event.FollowToggle -> {
                    // While another follow or subscription action is running, the toggle is
                    // ignored.
                    if (uiState.value.isActionRunning) {
                        return@launch
                    }
                    val currentIsFollowing = uiState.value.isFollowing
                    // The follow state is flipped before the use case call, so the UI shows the
                    // new state at once. The follow flow started by IssueSelected can later
                    // overwrite isFollowing.
                    mutableState.update { it: PublicationDetailsUiState ->
                        it.copy(
                            isActionRunning = true,
                            isFollowing = !currentIsFollowing,
                        )
                    }
                    // Launched separately so isActionRunning is cleared only after the use case
                    // returns.
                    viewModelScope.launch {
                        followPublicationUseCase(cid, !currentIsFollowing)
                        mutableState.update { it: PublicationDetailsUiState ->
                            it.copy(isActionRunning = false)
                        }
                    }
                }

                is Event.NavigateBack -> effectChannel.send(Effect.OnNavigateBack)
                is Event.IssueSelected -> {
                    // If the event carries no cid, the current issue's cid is used. If neither
                    // exists, the event is dropped.
                    val targetCid = action.cid
                        ?: uiState.value.currentIssue?.cid
                        ?: return@launch
                    // The current issue must be set before the loaders below run, since each of
                    // them reads cid from uiState.
                    mutableState.update { it: PublicationDetailsUiState ->
                        it.copy(currentIssue = CurrentIssue(targetCid, action.date))
                    }
                    loadIssueInfo()
                    val subCid = cid
                    // This follow-status collection lasts as long as viewModelScope and updates
                    // isFollowing on each emission.
                    getPublicationFollowUseCase(subCid)
                        .onEach { isFollowing ->
                            mutableState.update { it: PublicationDetailsUiState ->
                                it.copy(isFollowing = isFollowing)
                            }
                        }
                        .launchIn(viewModelScope)
                    loadLatestIssues()
                    loadPaymentData()
                }

                is Event.LatestIssuesReload -> loadLatestIssues()
                is Event.SubscriptionToggle -> {
                    if (uiState.value.isActionRunning) return@launch
                    val serviceName = serviceManager.currentService()
                    val currentIssueInfo = uiState.value.currentIssue
                    // Without a selected issue or a current service, the toggle does nothing and
                    // isActionRunning is left unchanged.
                    if (currentIssueInfo == null || serviceName == null) return@launch
                    mutableState.update { it: PublicationDetailsUiState ->
                        it.copy(isActionRunning = true)
                    }
                    // Read after isActionRunning is set. The copy changes only that flag, so this
                    // value is the subscription state from before the toggle.
                    val wasSubscribed = uiState.value.isSubscriptionsChecked
                    val subscribeParams = IssueRequests.Params(
                        cid = currentIssueInfo.cid,
                        issueDate = currentIssueInfo.date,
                        service = serviceName,
                        wasSubscribed = wasSubscribed,
                    )
                    // Runs in a separate coroutine, so the handleAction coroutine ends without
                    // waiting for the toggle to finish.
                    viewModelScope.launch {
                        SubscriptionToggler(this@PublicationDetailsViewModel, subscribeParams).toggle()
                    }
                }

                is Event.Unknown -> loadPaymentData()
                else -> Unit
            }
        }
    }
}
