package com.evsanor.pressreader.android.core.analytics.customprofiles

import android.annotation.SuppressLint
import android.content.Context
import io.reactivex.internal.observers.LambdaObserver
import app.reader2.Article
import app.reader2.Issue
import yw.m_2
import io.reactivex.internal.functions.Functions

/**
 * Subscriptions are fire-and-forget; each error is only logged.
 */
@SuppressLint("CheckResult")
class CustomProfileAnalytics(context: Context) {

    val repository = AnalyticProfileRepository(context)

    fun trackArticleDetailed(article: Article) {
        getProfileTrackersForArticle(article).d(
            LambdaObserver<ProfileTracker>(
                { it.track("article.detailed", article.issue, "{articleId}" to article.titleText) },
                { logging.Logger.e(it) },
                Functions.EMPTY_ACTION,
                Functions.emptyConsumer()
            )
        )
    }

    fun trackArticlePreview(article: Article) {
        getProfileTrackersForArticle(article).d(
            LambdaObserver<ProfileTracker>(
                { it.track("article.preview", article.issue, "{articleId}" to article.titleText) },
                { logging.Logger.e(it) },
                Functions.EMPTY_ACTION,
                Functions.emptyConsumer()
            )
        )
    }

    @Suppress("UNCHECKED_CAST")
    fun getProfileTrackersForArticle(article: Article): m_2<ProfileTracker> {
        val issue = article.issue
        val images = article.images

        return when {
            // Images take priority over the issue, even when both are present.
            images != null -> m_2.i(images).h(repository::onArticleImageReceived)
            // Without a publication the issue isn't used for a profile lookup.
            issue != null && issue.publication != null -> getProfileTrackersForIssue(issue)
            else -> kx.j_2.b as m_2<ProfileTracker>
        }
    }

    /**
     * Each profile linked to the issue is reloaded by id and version from the profile store.
     */
    fun getProfileTrackersForIssue(issue: Issue): m_2<ProfileTracker> =
        repository
            .getIssueProfiles(issue)
            .q()
            .h { profiles -> m_2.i(profiles) }
            .h { profile: CustomProfile ->
                repository.getProfiles(profile.id, profile.version, repository.profileStore).q()
            }

    fun trackPagePreview(i: Int, issue: Issue) {
        getProfileTrackersForIssue(issue).d(
            LambdaObserver<ProfileTracker>(
                { it.track("pageview.preview", issue, "{page}" to i.toString()) },
                { logging.Logger.e(it) },
                Functions.EMPTY_ACTION,
                Functions.emptyConsumer()
            )
        )
    }
}
