/*
 * Drives a multi-step onboarding screen with an interests list, a publications list and a search
 * view for each, and publishes every state through LiveData that the UI observes. start must run
 * first because it builds the two repositories that the load, search and selection methods read;
 * those methods return early while a repository is null. Most requests are Rx Singles or
 * Completables subscribed on the io scheduler and observed on the main thread, with their
 * observers held in disposables or searchDisposables so onCleared can drop them. List loads
 * publish Resource.Loading and then Success or Error, while toggles, dialogs and the registration
 * event are set and then reset to null. The section held in sectionLiveData decides what retry,
 * back, continue and query changes do.
 */
package app.discovery

import android.os.Bundle
import app.access.toLoading
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.access.ErrorAction
import app.access.ErrorEvent
import app.access.Resource
import app.access.StringResolver
import app.access.isIdle
import app.book.repository.InterestsRepository
import app.book.repository.NewInterestsAppender
import app.catalog8.PublicationListMapper
import app.di4.AppContainer
import app.feed.AddNewItemsFunction
import app.feed.AddPublicationsFunction
import app.feed.MergeFavoritesFunction
import app.feed.OnboardingStatus
import app.feed.PublicationStore
import app.model3.Interest
import app.model3.Publication2 as Publication
import app.remote.MyNewspapersRepository as MyNewspapersApi
import app.feed.OnboardingStatusApi
import app.reader.toolbar.AccountState
import app.rx.SubjectHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.observers.CallbackCompletableObserver
import io.reactivex.internal.observers.ConsumerSingleObserver
import io.reactivex.schedulers.Schedulers
import io.reactivex.internal.operators.single.SingleFlatMap
import io.reactivex.internal.operators.single.SingleMap
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.ServiceRequest
import com.evsanor.pressreader.android.hc.R

/**
 * Every dialog, error and button string comes from resources, so results observed on the main
 * thread can be turned into text there.
 */
class OnboardingViewModel(
    val resources: StringResolver
) : ViewModel() {
    /**
     * Written only by the status request in start; clickContinue and updateButtonText compare it
     * with COMPLETED, and null counts as not completed.
     */
    val statusLiveData = MutableLiveData<OnboardingStatus>()
    /**
     * Stays null until switchSection first runs. While it is null, retry, loadCurrentSection and
     * updateHasSelection do nothing, and onBackPressed finishes.
     */
    val sectionLiveData = MutableLiveData<DiscoveryType>()
    /**
     * One-shot: showErrorDialog sets an event and then null, so an observer that subscribes later
     * receives null rather than the old dialog.
     */
    val dialogLiveData = MutableLiveData<ErrorEvent?>()

    val interestsLiveData = MutableLiveData<Resource<List<Interest>>>()
    val interestSearchLiveData = MutableLiveData<Resource<List<Interest>>>()
    /**
     * Carries one interest per addInterest call, immediately followed by null.
     */
    val interestToggleLiveData = MutableLiveData<Interest?>()

    val publicationsLiveData = MutableLiveData<Resource<List<Publication>>>()
    val publicationSearchLiveData = MutableLiveData<Resource<List<Publication>>>()
    /**
     * Carries one publication per item moved in from search by onBackPressed, immediately followed
     * by null.
     */
    val publicationToggleLiveData = MutableLiveData<Publication?>()

    /**
     * updateHasSelection writes it only when the value differs, so observers are not re-notified
     * with an unchanged flag.
     */
    val hasSelectionLiveData = MutableLiveData<Boolean>()
    val buttonTextLiveData = MutableLiveData<String>()
    val navigationLiveData = MutableLiveData<NavigationEvent?>()

    /**
     * searchDisposables holds only the setUserTags call from selectInterest, and every search and
     * list load goes into disposables. Clearing searchDisposables therefore drops only a pending
     * tag update.
     */
    val disposables = CompositeDisposable()
    val searchDisposables = CompositeDisposable()
    /**
     * Compared with fixed strings; any other value, including null, leaves isEditMode false.
     */
    var mode: String? = null

    /**
     * Both handlers are bound to the Looper of the creating thread, and each is null if that
     * thread has no Looper.
     */
    val mainHandler = Looper.myLooper()?.let { Handler(it) }
    val delayHandler = Looper.myLooper()?.let { Handler(it) }
    /**
     * cancelPendingSearch removes this Runnable from delayHandler and sets it back to null.
     */
    var pendingRetry: Runnable? = null
    val tracker = AppContainer.instance.lifecycleTracker

    /**
     * Index at which onBackPressed reinserts items picked during search. A value below 0 or above
     * the list size means the items go at the end.
     */
    var startPosition = 0
    /**
     * When null, finishOnboarding still records completion but emits no navigation event.
     */
    var destinationId: String? = null
    var interestsRepo: InterestsRepository? = null
    var publicationsRepo: PublicationStore? = null
    /**
     * Set by addInterest and by publications moved in from search, and sent with every Finish
     * event.
     */
    var hasChanges = false
    /**
     * onSearchQueryChanged ignores a query equal to this one, so repeated text callbacks do not
     * restart a search.
     */
    var lastSearchQuery: String? = null

    /**
     * clear disposes the held observers so late callbacks do not write LiveData after the view
     * model is gone, and it leaves both composites usable.
     */
    override fun onCleared() {
        disposables.clear()
        searchDisposables.clear()
    }

    /**
     * Decides whether the button reads Done and whether Continue on the interests step finishes
     * instead of moving to publications.
     */
    val isEditMode: Boolean
        get() = mode == "MODE_ADD_INTERESTS" ||
                mode == "MODE_EDIT_INTERESTS" ||
                mode == "MODE_EDIT_PUBLICATIONS"

    /**
     * The repositories are assigned before the status request, so later calls find them even if
     * the status has not arrived. Status errors go to RxJava's global error consumer and leave
     * statusLiveData unset. The button text is recomputed because it depends on the status.
     */
    fun start(service: Service) {
        interestsRepo = InterestsRepository(service)
        publicationsRepo = PublicationStore(service)
        val statusSingle = OnboardingStatusApi.getOnboardingStatus(service)
            .observeOn(AndroidSchedulers.mainThread())
        val observer = ConsumerSingleObserver<OnboardingStatus>({ status: OnboardingStatus ->
            statusLiveData.value = status
            updateButtonText()
        }, Functions.ERROR_CONSUMER)
        statusSingle.subscribe(observer)
        disposables.add(observer)
    }

    /**
     * The search sections re-publish Idle only when isIdle reports the current value as idle. The
     * list sections load only in that case, so returning to a list that has data or is loading
     * does not refetch it.
     */
    fun loadCurrentSection() {
        when (sectionLiveData.value) {
            DiscoveryType.InterestsSearch -> if (interestSearchLiveData.value.isIdle()) {
                interestSearchLiveData.value = Resource.Idle()
            }
            DiscoveryType.PublicationsSearch -> if (publicationSearchLiveData.value.isIdle()) {
                publicationSearchLiveData.value = Resource.Idle()
            }
            DiscoveryType.Interests -> if (interestsLiveData.value.isIdle()) {
                loadInterests()
            }
            DiscoveryType.Publications -> if (publicationsLiveData.value.isIdle()) {
                loadPublications()
            }
            else -> Unit
        }
    }

    /**
     * The section is set first because updateHasSelection, loadCurrentSection and updateButtonText
     * all read it.
     */
    fun switchSection(section: DiscoveryType) {
        sectionLiveData.value = section
        updateHasSelection()
        loadCurrentSection()
        updateButtonText()
    }

    /**
     * If a list already shows data, retry fetches more and appends it. With no data it repeats the
     * first load. An empty search is rerun with the query the repository last stored.
     */
    fun retry() {
        when (sectionLiveData.value) {
            DiscoveryType.Interests -> {
                if (!interestsLiveData.value?.data.isNullOrEmpty()) {
                   reloadInterests()
                } else {
                    loadInterests()
                }
            }
            DiscoveryType.Publications -> {
                if (!publicationsLiveData.value?.data.isNullOrEmpty()) {
                    reloadPublications()
                } else {
                    loadPublications()
                }
            }
            DiscoveryType.InterestsSearch -> {
                if (!interestSearchLiveData.value?.data.isNullOrEmpty()) {
                   loadInterestsList()
                } else {
                    searchInterests(interestsRepo?.query ?: "")
                }
            }
            DiscoveryType.PublicationsSearch -> {
                if (!publicationSearchLiveData.value?.data.isNullOrEmpty()) {
                    loadPublicationsList()
                } else {
                    searchPublications(publicationsRepo?.searchQuery ?: "")
                }
            }
            else -> Unit
        }
    }

    /**
     * In MODE_EDIT_PUBLICATIONS, back always finishes at once. Otherwise, leaving a search first
     * folds the items picked there into the list, and then the section steps back one level or the
     * screen finishes.
     */
    fun onBackPressed() {
        if (mode == "MODE_EDIT_PUBLICATIONS") {
            navigationLiveData.value = NavigationEvent.Finish(DESTINATION_SCREEN_BACK, hasChanges)
            return
        }
        when (sectionLiveData.value) {
            DiscoveryType.InterestsSearch -> {
                cancelPendingSearch()
                val repo = interestsRepo
                // Selections made while searching move into the pending list at the start position
                val picked = if (repo != null) {
                    var position = startPosition
                    val added = ArrayList<Interest>()
                    // Picks that are not already pending are collected, and each one is removed
                    // from allInterests so that reinserting it does not create a duplicate.
                    repo.removedInterests.map { interest ->
                        if (!repo.pendingInterests.contains(interest)) {
                            added.add(interest)
                            if (repo.allInterests.contains(interest)) {
                                repo.allInterests.remove(interest)
                            }
                        }
                    }
                    // The range check runs after the removals because the list may have shrunk.
                    // For example, with startPosition 2, allInterests [a,b,c,d] and picks [x,c],
                    // removing c gives [a,b,d]. Inserting x and then c at 2 gives [a,b,c,x,d], so
                    // later picks land ahead of earlier ones.
                    if (position < 0 || position > repo.allInterests.size) {
                        position = repo.allInterests.size
                    }
                    added.map { interest ->
                        repo.allInterests.add(position, interest)
                        repo.pendingInterests.add(interest)
                    }
                    // Emptied so that the next search starts with no carried-over picks.
                    repo.removedInterests.clear()
                    added
                } else {
                    null
                }
                // Each item goes through addInterest, which marks changes, emits the toggle and
                // resets publications to Idle.
                picked?.forEach { addInterest(it) }
            }
            DiscoveryType.PublicationsSearch -> {
                cancelPendingSearch()
                val repo = publicationsRepo
                // Selections made while searching move into the selected list at the start position
                val picked = if (repo != null) {
                    var position = startPosition
                    val added = ArrayList<Publication>()
                    repo.removedPublications.map { publication ->
                        if (!repo.selectedPublications.contains(publication)) {
                            added.add(publication)
                            if (repo.allPublications.contains(publication)) {
                                repo.allPublications.remove(publication)
                            }
                        }
                    }
                    if (position < 0 || position > repo.allPublications.size) {
                        position = repo.allPublications.size
                    }
                    added.map { publication ->
                        repo.allPublications.add(position, publication)
                        repo.selectedPublications.add(publication)
                    }
                    repo.removedPublications.clear()
                    added
                } else {
                    null
                }
                // Unlike interests, these picks emit only a toggle event and leave
                // publicationsLiveData as it is.
                picked?.forEach { publication ->
                    hasChanges = true
                    publicationToggleLiveData.setValue(publication)
                    publicationToggleLiveData.setValue(null)
                }
            }
            else -> Unit
        }
        // Computed from the section still showing, because switchSection has not run yet. Search
        // returns to its list, Publications returns to Interests, and anything else finishes.
        val nextSection = when (sectionLiveData.value) {
            DiscoveryType.InterestsSearch -> DiscoveryType.Interests
            DiscoveryType.PublicationsSearch -> DiscoveryType.Publications
            DiscoveryType.Publications -> DiscoveryType.Interests
            else -> null
        }
        if (nextSection != null) {
            switchSection(nextSection)
        } else {
            navigationLiveData.value = NavigationEvent.Finish(DESTINATION_SCREEN_BACK, hasChanges)
        }
    }

    /**
     * The local selection changes before the request, and the selection flag is recomputed at
     * once. The value from isSelected decides the flag passed to both updateSelection and
     * loadNewspaperByCid. On error the observer calls PublicationFailureHandler; on completion it
     * runs PublicationLiveDataTask.
     */
    fun selectPublication(publication: Publication, isAdd: Boolean) {
        val repo = publicationsRepo ?: return
        val isExternalPublication = repo.isSelected(publication, isAdd)
        repo.updateSelection(isAdd, publication, !isExternalPublication)
        updateHasSelection()
        val favoriteCompletable = MyNewspapersApi()
            .loadNewspaperByCid(repo.service, publication.cid, !isExternalPublication)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .hide()
        val observer = CallbackCompletableObserver(
            PublicationFailureHandler(repo, isAdd, publication, isExternalPublication, this),
            PublicationLiveDataTask(this, publication)
        )
        favoriteCompletable.subscribe(observer)
        disposables.add(observer)
    }

    /**
     * A pending retry is cancelled even when the query repeats. A null or empty query resets the
     * search view to Idle. Outside the search sections, only lastSearchQuery is updated.
     */
    fun onSearchQueryChanged(query: String?) {
        cancelPendingSearch()
        if (lastSearchQuery == query) {
            return
        }
        lastSearchQuery = query
        when (sectionLiveData.value) {
            DiscoveryType.InterestsSearch -> if (query.isNullOrEmpty()) {
                interestSearchLiveData.setValue(Resource.Idle())
            } else {
                searchInterests(query)
            }
            DiscoveryType.PublicationsSearch -> if (query.isNullOrEmpty()) {
                publicationSearchLiveData.setValue(Resource.Idle())
            } else {
                searchPublications(query)
            }
            else -> Unit
        }
    }

    fun cancelPendingSearch() {
        pendingRetry?.let { task ->
            delayHandler?.removeCallbacks(task)
            pendingRetry = null
        }
    }

    /**
     * Every call sends the whole selection, meaning the pending interests merged with
     * removedInterests, rather than a single change. Clearing searchDisposables first drops the
     * callbacks of an earlier unfinished update, so only the latest request reports back.
     * InterestFailureHandler receives errors and InterestSelectionTask runs on completion.
     */
    fun selectInterest(interest: Interest, check: Boolean) {
        val repo = interestsRepo ?: return
        val checking = repo.isInterestSelected(interest, check)
        repo.setInterestSelected(check, interest, !checking)
        updateHasSelection()
        searchDisposables.clear()
        val selected: ArrayList<Interest> = ArrayList(repo.pendingInterests)
        InterestsRepository.mergeInterests(selected, repo.removedInterests)
        val tagsCompletable = repo.interestsApi.setUserTags(repo.service, selected)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .hide()
        val observer = CallbackCompletableObserver(
            InterestFailureHandler(repo, check, interest, checking, this),
            InterestSelectionTask(interest, this, checking)
        )
        tagsCompletable.subscribe(observer)
        searchDisposables.add(observer)
    }

    /**
     * Resetting publications to Idle makes loadCurrentSection reload them the next time
     * Publications is shown, using the new interests.
     */
    fun addInterest(interest: Interest) {
        hasChanges = true
        interestToggleLiveData.setValue(interest)
        interestToggleLiveData.setValue(null)
        publicationsLiveData.setValue(Resource.Idle())
    }

    /**
     * Only the retry button carries an action, the given Runnable, which may be null. The event is
     * followed by null, so it is shown once.
     */
    fun showErrorDialog(retryTask: Runnable?) {
        val title = resources.getString(R.string.error_dialog_title)
        val message = resources.getString(R.string.error_contacting_server)
        val retry = ErrorAction(resources.getString(R.string.btn_retry), retryTask)
        val cancel = ErrorAction(resources.getString(R.string.btn_cancel), null)
        dialogLiveData.setValue(ErrorEvent(title, message, retry, cancel))
        dialogLiveData.setValue(null)
    }

    /**
     * Needs both repositories and starts from empty lists. GetMyNewspapers results are mapped
     * through the cache and then merged with favorites and pending interests. AddNewItemsFunction
     * finishes the chain. The local favorites and feed lists are shared by those steps. On success
     * the whole value is replaced; on failure it becomes an Error with no data.
     */
    fun loadPublications() {
        val store = publicationsRepo ?: return
        val interests = interestsRepo ?: return
        val pendingInterests = interests.pendingInterestsView
        publicationsLiveData.setValue(Resource.Loading())
        store.allPublications.clear()
        store.selectedPublications.clear()
        val favorites = ArrayList<Publication>()
        val feed = ArrayList<Publication>()
        val cache = store.cache
        val request = ServiceRequest(store.service, "mynewspapers/GetMyNewspapers").execute()
        val mapped = SingleMap(request, PublicationListMapper(cache))
        val merged = SingleFlatMap(mapped, MergeFavoritesFunction(store, favorites, pendingInterests))
        val publicationsSingle = SingleMap(merged, AddNewItemsFunction(store, feed, favorites))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .hide()
        val observer = ConsumerSingleObserver<List<Publication>>({ list: List<Publication> ->
            publicationsLiveData.setValue(publicationsLiveData.value?.let { Resource.Success(list, true) })
            updateHasSelection()
        }, { throwable: Throwable ->
            logging.Logger.e(throwable)
            publicationsLiveData.setValue(
                Resource.Error(
                    resources.getString(R.string.onboarding_error_text),
                    true
                )
            )
        })
        publicationsSingle.subscribe(observer)
        disposables.add(observer)
    }

    /**
     * Returns while a load is in progress so that two recommendation requests cannot append at the
     * same time.
     */
    fun reloadPublications() {
        if (publicationsLiveData.value is Resource.Loading<*>) {
            return
        }
        val repo = publicationsRepo
        val interestsRepo = interestsRepo
        if (repo != null && interestsRepo != null) {
            publicationsLiveData.setValue(publicationsLiveData.value?.toLoading())
            val pendingInterests = interestsRepo.pendingInterestsView
            // The request sends allPublications and the pending interests, and
            // AddPublicationsFunction applies the returned batch to the repository.
            val recommendedSingle = SingleMap(
                repo.cache.getRecommendedPublications(
                    repo.service,
                    repo.allPublications,
                    pendingInterests
                ),
                AddPublicationsFunction(repo)
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .hide()
            // Publishes the repository's full publicationList, not just the batch. The flag is
            // true only if the batch was non-empty.
            val observer = ConsumerSingleObserver<List<Publication>>({ list: List<Publication> ->
                publicationsLiveData.setValue(
                    publicationsLiveData.value?.let {
                        Resource.Success(
                            repo.publicationList,
                            list.isNotEmpty()
                        )
                    }
                )
                updateHasSelection()
            }, { throwable: Throwable ->
                logging.Logger.e(throwable)
                // Resource.error is given the data already shown, so a failed page keeps the
                // visible list.
                publicationsLiveData.setValue(
                    publicationsLiveData.value?.let {
                        Resource.error(
                            resources.getString(R.string.onboarding_error_text),
                            true,
                            publicationsLiveData.value?.data,
                            false
                        )
                    }
                )
            })
            recommendedSingle.subscribe(observer)
            disposables.add(observer)
        }
    }

    /**
     * A first load that replaces the list. A failure publishes an Error with no data, which makes
     * retry call loadInterests again.
     */
    fun loadInterests() {
        val repo = interestsRepo ?: return
        interestsLiveData.setValue(Resource.Loading())
        val interestsSingle = repo.loadInterests()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .hide()
        val observer = ConsumerSingleObserver<List<Interest>>({ list: List<Interest> ->
            interestsLiveData.setValue(interestsLiveData.value?.let { Resource.Success(list, true) })
            updateHasSelection()
        }, { throwable: Throwable ->
            logging.Logger.e(throwable)
            interestsLiveData.setValue(
                Resource.Error(
                    resources.getString(R.string.onboarding_error_text),
                    true
                )
            )
        })
        interestsSingle.subscribe(observer)
        disposables.add(observer)
    }

    /**
     * Resetting results, offset and query before the request makes this a fresh first page, which
     * loadInterestsList then continues.
     */
    fun searchInterests(query: String) {
        val repo = interestsRepo ?: return
        interestSearchLiveData.setValue(Resource.Loading())
        repo.searchResults.clear()
        repo.searchOffset = 0
        repo.query = query
        val searchSingle = repo.searchInterests()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .hide()
        // An empty result becomes an Error whose message includes the query and carries an empty
        // list. Otherwise the flag compares the size with pageSize, so with pageSize 20, 20
        // results give true and 7 give false.
        val observer = ConsumerSingleObserver<List<Interest>>({ results: List<Interest> ->
            if (results.isEmpty()) {
                val emptyResults = String.format(
                    resources.getString(R.string.onboarding_error_searching_interests),
                    query
                )
                interestSearchLiveData.setValue(
                    Resource.Error(
                        emptyResults,
                        false,
                        ArrayList<Interest>(),
                        false
                    )
                )
            } else {
                interestSearchLiveData.setValue(
                    interestSearchLiveData.value?.let {
                        Resource.Success(
                            results,
                            results.size >= repo.pageSize
                        )
                    }
                )
            }
        }, { throwable: Throwable ->
            logging.Logger.e(throwable)
            interestSearchLiveData.setValue(
                Resource.Error(
                    resources.getString(R.string.error_contacting_server),
                    true
                )
            )
        })
        searchSingle.subscribe(observer)
        disposables.add(observer)
    }

    /**
     * Fetches the next page using the repository's stored query and offset, and publishes the
     * accumulated searchResults. The flag is true only when the page was exactly pageSize long.
     */
    fun loadInterestsList() {
        if (interestSearchLiveData.value is Resource.Loading<*>) {
            return
        }
        val repo = interestsRepo ?: return
        interestSearchLiveData.setValue(interestSearchLiveData.value?.toLoading())
        val searchSingle = repo.searchInterests()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .hide()
        val observer = ConsumerSingleObserver<List<Interest>>({ list: List<Interest> ->
            interestSearchLiveData.setValue(
                interestSearchLiveData.value?.let {
                    Resource.Success(
                        repo.searchResults,
                        list.size == repo.pageSize
                    )
                }
            )
        }, { throwable: Throwable ->
            logging.Logger.e(throwable)
            interestSearchLiveData.setValue(
                interestSearchLiveData.value?.let {
                    Resource.error(
                        resources.getString(R.string.onboarding_error_text),
                        true,
                        interestSearchLiveData.value?.data,
                        false
                    )
                }
            )
        })
        searchSingle.subscribe(observer)
        disposables.add(observer)
    }

    /**
     * Requests recommended tags for allInterests and pendingInterests, and NewInterestsAppender
     * applies the result. On success it publishes selectedInterestsView, with the flag true only
     * if tags came back.
     */
    fun reloadInterests() {
        if (interestsLiveData.value is Resource.Loading<*>) {
            return
        }
        val repo = interestsRepo ?: return
        interestsLiveData.setValue(interestsLiveData.value?.toLoading())
        val recommendedSingle = SingleMap(
            repo.interestsApi
                .getRecommendedTags(repo.service, repo.allInterests, repo.pendingInterests),
            NewInterestsAppender(repo)
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .hide()
        val observer = ConsumerSingleObserver<List<Interest>>({ list: List<Interest> ->
            interestsLiveData.setValue(
                interestsLiveData.value?.let {
                    Resource.Success(
                        repo.selectedInterestsView,
                        list.isNotEmpty()
                    )
                }
            )
            updateHasSelection()
        }, { throwable: Throwable ->
            logging.Logger.e(throwable)
            interestsLiveData.setValue(
                interestsLiveData.value?.let {
                    Resource.error(
                        resources.getString(R.string.onboarding_error_text),
                        true,
                        interestsLiveData.value?.data,
                        false
                    )
                }
            )
        })
        recommendedSingle.subscribe(observer)
        disposables.add(observer)
    }

    /**
     * Pages through the current publication search. The Loading guard prevents a second page
     * request from overlapping the first.
     */
    fun loadPublicationsList() {
        if (publicationSearchLiveData.value is Resource.Loading<*>) {
            return
        }
        val repo = publicationsRepo ?: return
        publicationSearchLiveData.setValue(publicationSearchLiveData.value?.toLoading())
        val feedSingle = repo.loadFeed()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .hide()
        // loadFeed appends the page's unseen publications to allPublications and gives their count.
        val observer = ConsumerSingleObserver<Int>({ count: Int ->
            publicationSearchLiveData.setValue(
                publicationSearchLiveData.value?.let {
                    Resource.Success(
                        repo.allPublications,
                        count == repo.pageSize
                    )
                }
            )
        }, { throwable: Throwable ->
            logging.Logger.e(throwable)
            publicationSearchLiveData.setValue(
                publicationSearchLiveData.value?.let {
                    Resource.error(
                        resources.getString(R.string.onboarding_error_text),
                        true,
                        publicationSearchLiveData.value?.data,
                        false
                    )
                }
            )
        })
        feedSingle.subscribe(observer)
        disposables.add(observer)
    }

    /**
     * Clears history, pageIndex and searchQuery so that loadFeed starts a new search from its
     * first page. The results are read from allPublications.
     */
    fun searchPublications(query: String) {
        val repo = publicationsRepo ?: return
        publicationSearchLiveData.setValue(Resource.Loading())
        repo.history.clear()
        repo.pageIndex = 0
        repo.searchQuery = query
        val feedSingle = repo.loadFeed()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .hide()
        // A count of 0 becomes an Error that names the query. Otherwise the flag is true when
        // count reaches pageSize.
        val observer = ConsumerSingleObserver<Int>({ count: Int ->
            if (count == 0) {
                val emptyResults = String.format(
                    resources.getString(R.string.onboarding_error_searching_publications),
                    query
                )
                publicationSearchLiveData.setValue(
                    Resource.Error(
                        emptyResults,
                        false,
                        ArrayList<Publication>(),
                        false
                    )
                )
            } else {
                publicationSearchLiveData.setValue(
                    publicationSearchLiveData.value?.let {
                        Resource.Success(
                            repo.allPublications,
                            count >= repo.pageSize
                        )
                    }
                )
            }
        }, { throwable: Throwable ->
            logging.Logger.e(throwable)
            publicationSearchLiveData.setValue(
                Resource.Error(
                    resources.getString(R.string.error_contacting_server),
                    true
                )
            )
        })
        feedSingle.subscribe(observer)
        disposables.add(observer)
    }

    /**
     * Only the two list sections have a selection. Publications uses selectedList and Interests
     * uses pendingInterestsView. While hasSelectionLiveData is still null, the first call writes
     * false.
     */
    fun updateHasSelection() {
        val current = sectionLiveData.value ?: return
        if (current !== DiscoveryType.Interests && current !== DiscoveryType.Publications) {
            return
        }
        var selected = false
        when (current) {
            DiscoveryType.Publications -> if (publicationsRepo != null) {
                selected = publicationsRepo?.selectedList?.isNotEmpty() == true
            }
            DiscoveryType.Interests -> if (interestsRepo != null) {
                selected = interestsRepo?.pendingInterestsView?.isNotEmpty() == true
            }
            else -> Unit
        }
        if (selected != hasSelectionLiveData.value) {
            hasSelectionLiveData.value = selected
        }
    }

    /**
     * The continue button: "Continue" on the interests step goes on to publications, "Done" (an
     * edit of completed onboarding) and the publications step finish.
     */
    fun clickContinue() {
        // For example, MODE_EDIT_INTERESTS with status COMPLETED finishes from Interests, but the
        // same mode with status not completed moves on to Publications. MODE_EDIT_PUBLICATIONS
        // always finishes.
        if (sectionLiveData.value == DiscoveryType.Interests && mode != "MODE_EDIT_PUBLICATIONS" &&
                !(isEditMode && statusLiveData.value == OnboardingStatus.COMPLETED)) {
            switchSection(DiscoveryType.Publications)
        } else {
            finishOnboarding()
        }
    }

    /**
     * The toolbar search button switches a list to its search and back.
     */
    fun toggleSectionState() {
        // With no section shown, it returns without switching.
        switchSection(when (sectionLiveData.value) {
            DiscoveryType.Interests -> DiscoveryType.InterestsSearch
            DiscoveryType.InterestsSearch -> DiscoveryType.Interests
            DiscoveryType.Publications -> DiscoveryType.PublicationsSearch
            DiscoveryType.PublicationsSearch -> DiscoveryType.Publications
            else -> return
        })
    }

    /**
     * Records onboarding as done for destinationId, posts an AccountState, and calls the tracker's
     * onResume before sending the Finish event.
     */
    fun finishOnboarding() {
        AppContainer.instance.serviceRegistry.updateOnboarding(destinationId, true)
        SubjectHolder.post(AccountState())
        tracker.onResume()
        val destination = destinationId
        if (destination != null) {
            navigationLiveData.setValue(NavigationEvent.Finish(destination, hasChanges))
        }
    }

    /**
     * In edit mode, Continue appears only on Interests while the status is not COMPLETED, and a
     * null status counts as not completed. Outside edit mode the label is always Continue.
     */
    fun updateButtonText() {
        val ctx = resources
        if (isEditMode) {
            if (sectionLiveData.value == DiscoveryType.Interests &&
                    statusLiveData.value != OnboardingStatus.COMPLETED
            ) {
                buttonTextLiveData.setValue(ctx.getString(R.string.onboarding_continue))
            } else {
                buttonTextLiveData.setValue(ctx.getString(R.string.onboarding_done))
            }
        } else {
            buttonTextLiveData.setValue(ctx.getString(R.string.onboarding_continue))
        }
    }

    /**
     * The three flags go to the registration screen in the event's Bundle, and the event is
     * cleared right away so it is delivered once.
     */
    fun showRegistration() {
        val args = Bundle()
        args.putBoolean("show_skip_button", true)
        args.putBoolean("show_onboarding_text", true)
        args.putBoolean("skip_registration_confirmation", true)
        navigationLiveData.setValue(NavigationEvent.OpenEvent(args))
        navigationLiveData.value = null
    }

    /**
     * Destination carried by Finish events that come from onBackPressed.
     */
    companion object {
        private const val DESTINATION_SCREEN_BACK = "DESTINATION_SCREEN_BACK"
    }
}
