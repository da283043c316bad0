/*
 * Loads the latest-news feed page by page. Each fetchItems sends one request for up to 18 articles
 * starting at token. HomeFeedParser writes the next token and the finished flag back into this
 * object. resetLoaded clears both, so the next fetch starts again at the first page.
 */
package app.homefeed

import io.reactivex.Observable
import io.reactivex.internal.operators.mixed.SingleFlatMapObservable
import io.reactivex.schedulers.Schedulers

import app.auth2.SwitchMapper
import app.remote.CommonUtils
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.ServiceRequest
import hub.items.HubEntry

class LatestNewsFeed(service: Service?) : ArticleSource(service) {
    var token = ""
    var finished = false
    private val loader = CommonUtils(0)

    override fun fetchItems(): Observable<List<HubEntry>> {
        val request = ServiceRequest(service, "v1/publications/feed/" + "latest-news")

        request.addParam("token", token)
        request.addParam("limit", "18")
        request.addParam("articleFields", (3439).toString())

        // The reply is parsed on the computation scheduler.
        return SingleFlatMapObservable(
            request
                .send()
                .observeOn(Schedulers.computation()),
            SwitchMapper(13, HomeFeedParser(this)) as io.reactivex.functions.Function<com.google.gson.JsonElement, Observable<List<HubEntry>>>
        )
    }

    override fun getLanguageKey(): String {
        return "bookmarks"
    }

    override fun isLoaded(): Boolean {
        return finished
    }

    override fun resetLoaded() {
        finished = false
        token = ""
    }
}
