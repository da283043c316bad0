/*
 * Produces the share link for an article, an issue group or an issue as a single string. For an
 * issue with no existing page set covering the requested pages, it creates one on the server. The
 * chosen request is observed on the main thread and wrapped with a creating-bookmark progress
 * indicator. On failure an alert shows text chosen by BookmarkError, and the error still reaches
 * the subscriber.
 */
package app.di

import android.app.Activity
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.ApiRequest as DirectLinkRequest
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.newspaperview.ServiceComponent
import app.di4.AppContainer
import app.progress.SingleBuilder as CreatingBookmarkProgress
import io.reactivex.internal.operators.single.SingleMap
import app.pagesets.IssueGroup
import app.reader2.Article
import app.reader2.Issue
import app.remote.PageSetRequests
import app.remote.ResultMapper
import com.google.gson.JsonElement
import io.reactivex.Single
import io.reactivex.functions.Consumer
import io.reactivex.internal.operators.single.SingleDoOnError
class ShareLinkResolver : PresenterFactory {
    override fun createPresenter(
        activity: Activity,
        service: Service,
        article: Article?,
        issue: Issue?,
        issueGroup: IssueGroup?,
        pageSets: Set<Int>?
    ): SingleDoOnError<String> {
        // Branch order sets priority: an article wins over a group, and a group over an issue. An
        // issue without a publication, or no target at all, yields empty link text at once, with
        // no request.
        val single: Single<String> =
            when {
                // The direct-link path is built from the article's title.
                article != null ->
                    SingleMap(
                        DirectLinkRequest(
                            service,
                            "v1/articles/${article.title}/directlink/"
                        ).execute(),
                        ServiceComponent(0)
                    )

                issueGroup != null ->
                    SingleMap(
                        PageSetRequests.getDirectLink(service, issueGroup.pageSetId),
                        ServiceComponent(0)
                    )

                issue?.publication != null -> {
                    val publication = issue.publication!!
                    // A null page-set argument is treated as empty for the lookup. A matching page
                    // set reuses its id. A missing article store or no match leads to creating a
                    // page set with the original, possibly null, argument.
                    publication.articleStore?.findPageSet(pageSets.orEmpty())?.let {
                        SingleMap(PageSetRequests.getDirectLink(service, it.pageSetId), ServiceComponent(0))
                    } ?: SingleMap(
                        SingleMap(
                            io.reactivex.internal.operators.single.SingleFlatMap(
                                PageSetRequests.createPageSet(
                                    service,
                                    issue.issueId,
                                    pageSets
                                ),
                                ResultMapper(1, service) as io.reactivex.functions.Function<String, Single<JsonElement>>
                            ),
                            ServiceComponent(0)
                        ),
                        ResultMapper(2, publication) as io.reactivex.functions.Function<String, String>
                    )

                }
                else -> Single.just("")
            }
        // Moving to the main thread before the progress wrapper and the error handler lets both
        // touch the activity's UI.
        val progressSingle = single.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .compose(CreatingBookmarkProgress<String>(activity, R.string.creating_bookmark))
        // doOnError only observes the error, so subscribers still receive it after the dialog is
        // shown.
        return SingleDoOnError(progressSingle, Consumer {
            val errorMessage = activity.getString(
                BookmarkError.getErrorStringRes(it.message)
            )

            val alertUtils = AppContainer.instance().alertUtils
            alertUtils.createSimpleAlertDialog(
                activity,
                activity.getString(
                    R.string.error_dialog_title
                ),
                errorMessage
            ).show()
        })
    }
}
