/*
 * Turns a JSON response into a single that emits the response's issue string paired with a share
 * link for the issue group.
 */
package app.di

import android.app.Activity
import com.google.gson.JsonElement
import io.reactivex.internal.operators.single.SingleMap
import app.pagesets.IssueGroup
import io.reactivex.Single
class JsonShareLambda(private val sharer: ArticleSharer, private val activity: Activity, private val sharingTarget: IssueGroup) :
    (JsonElement) -> Single<Pair<String, String>> {
    override fun invoke(t: JsonElement): Single<Pair<String, String>> {
        val service = sharingTarget.service
        // Requests page set 0 and passes no article or issue. The JSON must be an object with an
        // issue member, and it is read only once the link arrives.
        val pageSets = setOf(0)
        return SingleMap(
            sharer.sharingUseCase.createPresenter(
                activity, service,
                null, null, sharingTarget, pageSets
            )
        ) { link: String ->
            Pair(t.asJsonObject["issue"].asString, link)
        }
    }

}
