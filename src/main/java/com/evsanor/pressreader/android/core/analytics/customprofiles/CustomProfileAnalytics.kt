/*
 * Sends custom-profile analytics events for articles, article previews and page previews to every
 * profile tracker that applies. Each track method builds an Observable of ProfileTracker,
 * subscribes once, calls track on each emitted tracker and logs any error. The returned
 * subscription is never kept, so nothing disposes it. Trackers for an issue come from the
 * repository's issue profile list, with one profile lookup per entry by id, version and the
 * repository's profileStore.
 */
package com.evsanor.pressreader.android.core.analytics.customprofiles

import android.annotation.SuppressLint
import android.content.Context
import io.reactivex.internal.observers.LambdaObserver
import app.reader2.Article
import app.reader2.Issue
import io.reactivex.Observable
import io.reactivex.internal.functions.Functions

@SuppressLint("CheckResult")
class CustomProfileAnalytics(context: Context) {

    /**
     * Shared by all lookups here, and its profileStore is passed back into getProfile.
     */
    val repository = AnalyticProfileRepository(context)

    fun trackArticleDetailed(article: Article) {
        getProfileTrackersForArticle(article).subscribe(
            LambdaObserver<ProfileTracker>(
                { it.track("article.detailed", article.issue, "{articleId}" to article.titleText) },
                { logging.Logger.e(it) },
                Functions.EMPTY_ACTION,
                Functions.emptyConsumer()
            )
        )
    }

    fun trackArticlePreview(article: Article) {
        getProfileTrackersForArticle(article).subscribe(
            LambdaObserver<ProfileTracker>(
                { it.track("article.preview", article.issue, "{articleId}" to article.titleText) },
                { logging.Logger.e(it) },
                Functions.EMPTY_ACTION,
                Functions.emptyConsumer()
            )
        )
    }

    @Suppress("UNCHECKED_CAST")
    fun getProfileTrackersForArticle(article: Article): Observable<ProfileTracker> {
        val issue = article.issue
        val images = article.images

        // Images take priority even when empty, so an empty image list yields no trackers despite
        // a valid issue.
        return when {
            images != null -> Observable.fromIterable<Any>(images).flatMap(repository::onArticleImageReceived)
            // An issue without a publication is treated like no issue and yields no trackers.
            issue != null && issue.publication != null -> getProfileTrackersForIssue(issue)
            else -> Observable.empty()
        }
    }

    fun getProfileTrackersForIssue(issue: Issue): Observable<ProfileTracker> =
        repository
            .getIssueProfiles(issue)
            .toObservable()
            .flatMap { profiles -> Observable.fromIterable(profiles) }
            .flatMap { profile: CustomProfile ->
                repository.getProfile(profile.id, profile.version, repository.profileStore).toObservable()
            }

    fun trackPagePreview(i: Int, issue: Issue) {
        getProfileTrackersForIssue(issue).subscribe(
            LambdaObserver<ProfileTracker>(
                { it.track("pageview.preview", issue, "{page}" to i.toString()) },
                { logging.Logger.e(it) },
                Functions.EMPTY_ACTION,
                Functions.emptyConsumer()
            )
        )
    }
}
