package app.di

import android.app.Activity
import com.google.gson.JsonElement
import app.network.r_2
import publications.IssueGroup
import yw.s_2

class JsonShareLambda(private val sharer: ArticleSharer, private val activity: Activity, private val sharingTarget: IssueGroup) :
    (JsonElement) -> s_2<Pair<String, String>> {
    override fun invoke(t: JsonElement): s_2<Pair<String, String>> {
        val service = sharingTarget.service
        // Only page set 0 of the group is requested. The result pairs the JSON "issue" field with
        // the resolved link.
        val pageSets = setOf(0)
        return r_2(
            sharer.sharingUseCase.createPresenter(
                activity, service,
                null, null, sharingTarget, pageSets
            )
        ) { link: String ->
            Pair(t.asJsonObject["issue"].asString, link)
        }
    }

}
