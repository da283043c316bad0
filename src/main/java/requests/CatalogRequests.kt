package requests

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.analytics.customprofiles.ProfileMapper2
import com.evsanor.pressreader.android.core.net.ApiRequest
import io.reactivex.Single

/**
 * Page-set catalog calls.
 */
object CatalogRequests {
    /**
     * The collections of each page set in ids, one request a page set, as a map from page set id to
     * its collections (ProfileMapper2 kind 3 pairs the answers with the ids in their order).
     */
    @JvmStatic
    fun load(service: Service, ids: Set<String>): Single<Any> {
        if (ids.isEmpty()) return Single.just(HashMap<String, Any>())
        val requests = ids.map { ApiRequest(service, "v1/pagesets/$it/collections/").get() }
        return Single.zip(requests, ProfileMapper2(3, ids))
    }
}
