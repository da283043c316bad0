package app.remote

import com.evsanor.pressreader.android.core.Service
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import io.reactivex.Single
import io.reactivex.functions.Function

/** Submits the chosen collections ([body]) for the page set whose id it is handed (a page set just created). */
class PageSetCollectionsTask(
    @JvmField val service: Service,
    @JvmField val body: JsonObject
) : Function<String, Single<JsonElement>> {
    override fun apply(pageSetId: String): Single<JsonElement> =
        PageSetRequests.submitCollections(body, service, pageSetId)
}
