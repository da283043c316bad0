package app.book.repository

import analytics3.CompositeAnalyticsTracker
import app.catalog8.CacheSize
import app.catalog8.TagRepository
import app.factories.AppSettings
import app.model3.Interest
import com.evsanor.pressreader.android.core.Service
import io.reactivex.Single

/**
 * The user's interests (personalization tags) on one service while onboarding or the hub edits
 * them: the tags shown (allInterests), the ones picked (pendingInterests), the ones unpicked
 * since the last save (removedInterests) and a paged tag search. The server side is TagRepository.
 */
class InterestsRepository(val service: Service) {
    val pageSize = 50
    val interestsApi = InterestsApi(TagRepository(CacheSize(pageSize)))

    val allInterests = ArrayList<Interest>()
    val pendingInterests = ArrayList<Interest>()
    val removedInterests = ArrayList<Interest>()
    val searchResults = ArrayList<Interest>()
    var searchOffset = 0
    var query: String = ""

    /** The picked interests, as they stand (not a copy). */
    val pendingInterestsView: List<Interest> get() = pendingInterests
    val selectedInterestsView: List<Interest> get() = pendingInterests

    var appSettings: AppSettings? = null
    var analyticsTracker: CompositeAnalyticsTracker? = null

    fun isInterestSelected(interest: Interest, check: Boolean): Boolean = pendingInterests.contains(interest)

    /** Picks or unpicks an interest; an unpicked one is remembered until the next save. */
    fun setInterestSelected(check: Boolean, interest: Interest, selected: Boolean) {
        if (selected) {
            if (!pendingInterests.contains(interest)) pendingInterests.add(interest)
            removedInterests.remove(interest)
        } else {
            pendingInterests.remove(interest)
            if (!removedInterests.contains(interest)) removedInterests.add(interest)
        }
    }

    /**
     * The user's saved interests become the picked ones; the shown list is they followed by the
     * server's recommendations for them.
     */
    @Suppress("UNCHECKED_CAST")
    fun loadInterests(): Single<List<Interest>> =
        (interestsApi.getUserTags(service) as Single<List<Interest>>).flatMap { userTags ->
            pendingInterests.clear()
            pendingInterests.addAll(userTags)
            removedInterests.clear()
            allInterests.clear()
            addNew(allInterests, userTags)
            (interestsApi.getRecommendedTags(service, allInterests, pendingInterests) as Single<List<Interest>>)
                .map { recommended ->
                    addNew(allInterests, recommended)
                    ArrayList<Interest>(allInterests) as List<Interest>
                }
        }

    /** The next page of tags matching query; the results are added to searchResults. */
    @Suppress("UNCHECKED_CAST")
    fun searchInterests(): Single<List<Interest>> =
        (interestsApi.searchTags(searchOffset, service, query) as Single<List<Interest>>).map { page ->
            searchOffset += page.size
            addNew(searchResults, page)
            page
        }

    /** The hub search's names for the tag search: its results, offset and next page. */
    val items: ArrayList<Interest> get() = searchResults
    var offset: Int
        get() = searchOffset
        set(value) {
            searchOffset = value
        }

    fun load(): Single<List<Interest>> = searchInterests()

    /** Adds to dest the items it does not hold yet (the hub search's pages). */
    @JvmName("addNewInterests")
    fun mergeInterests(dest: MutableList<Interest>, items: List<Interest>) = addNew(dest, items)

    /** The tag calls under the names the screens use. */
    class InterestsApi(private val tags: TagRepository) {
        fun getUserTags(service: Service): Single<*> = tags.getUserTags(service, null)

        fun getRecommendedTags(service: Service, displayed: ArrayList<Interest>, selected: List<Interest>): Single<*> =
            tags.getRecommendedTags(service, displayed, selected)

        fun searchTags(offset: Int, service: Service, query: String): Single<*> = tags.searchTags(offset, service, query)

        fun setUserTags(service: Service, interests: List<Interest>) = TagRepository.setUserTags(service, interests)
    }

    companion object {
        /** The interests to save: the picked ones less those unpicked since. */
        @JvmStatic
        fun mergeInterests(selected: MutableList<Interest>, removed: List<Interest>) {
            selected.removeAll(removed)
        }

        private fun addNew(dest: MutableList<Interest>, items: List<Interest>) {
            items.forEach { if (!dest.contains(it)) dest.add(it) }
        }
    }
}
