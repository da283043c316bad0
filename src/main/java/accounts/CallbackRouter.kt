/*
 * Routes RxJava callbacks by an integer id chosen at construction. As a Consumer, the id selects
 * one side effect on the target: a trial-eligibility check, queueing downloads, caching an article
 * or collections JSON, or completing a callback. As a Function, id 0 maps a profile to an
 * observable lookup, and any other id parses a JSON array into hub entries. Each branch casts
 * target and value without checking, so the id and the object types must match or a
 * ClassCastException is thrown inside the stream.
 */
package accounts

import app.access.BaseDialog.Callback as CompletionCallback
import app.articlecomments.CollectionsRepository
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.analytics.customprofiles.AnalyticProfileRepository as ActionLogger
import com.evsanor.pressreader.android.core.analytics.customprofiles.CustomProfile as GenericSubscriberProvider
import app.reader2.Article as Document
import hub.HubCache
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.rxkotlin.plusAssign
import hub.items.HubEntry
import app.library.LibraryItemDownloader
import app.remote.ArticlesApi
import app.remote.TrialEligibilityLoader
import timber.log.Timber
import java.util.ArrayList

internal class CallbackRouter(private val handlerId: Int, private val target: Any) : Consumer<Any?>, Function<Any?, Any?> {
    /**
     * Branch 0 and the fallback ignore value. Branches 1 to 3 cast it to Boolean, Document and
     * JsonElement respectively.
     */
    override fun accept(value: Any?) {
        when (handlerId) {
            0 -> {
                val presenter = target as TrialSignInPresenter
                val profile = presenter.profile
                // Without an available profile the menu reloads at once. Otherwise the reload
                // waits for the eligibility request, because TrialResultHandler emits ReloadMenu
                // on both success and error.
                if (profile != null && profile.isAvailable()) {
                    val eligibility = TrialEligibilityLoader.loadTrialEligibility(presenter.service)
                    val handler = TrialResultHandler(presenter)
                    val disposable = eligibility.subscribe(handler)
                    // Kept in the presenter's disposables so that onCleared cancels a pending
                    // request.
                    presenter.disposables += disposable
                } else {
                    presenter.setEffect(ScreenEvent.ReloadMenu())
                }
            }
            1 -> {
                val downloader = target as LibraryItemDownloader
                val remoteApplied = value as Boolean
                // Tasks are queued only when value is true and the item is readable.
                if (remoteApplied) {
                    if (downloader.item.isReadable()) {
                        for (task in downloader.enqueue()) {
                            task.enqueue()
                        }
                    }
                }
            }
            2 -> {
                val downloadUrl = target as String
                val document = value as Document
                // target is the download URL that is paired with the article in the static cache.
                ArticlesApi.cachedArticles.add(ArticlesApi.ArticleKey(document, downloadUrl))
            }
            3 -> {
                val repository = target as CollectionsRepository
                val element = value as JsonElement
                CollectionsRepository.saveCollectionsCache(element)
            }
            else -> {
                (target as CompletionCallback).onComplete()
            }
        }
    }

    /**
     * Returns an Observable for id 0 and a List<HubEntry> for every other id, so the downstream
     * stage must expect the type that matches the id.
     */
    override fun apply(value: Any): Any? {
        when (handlerId) {
            0 -> {
                val repo = target as ActionLogger
                val profile = value as GenericSubscriberProvider
                // The profile's id and version form the lookup. issueMemory is cast to the cache
                // type that getProfile takes.
                return repo.getProfile(profile.id, profile.version, repo.issueMemory as ActionLogger.ProfileCache<String, GenericSubscriberProvider>).toObservable()
            }
            else -> {
                val hubCache = target as HubCache
                val entries = value as JsonArray
                val sequences = ArrayList<JsonElement>(entries.size())
                for (element in entries) {
                    sequences.add(element)
                }

                val list = ArrayList<HubEntry>(entries.size())
                for (item in sequences) {
                    // This conversion sits outside the try, so a non-object element throws out of
                    // apply instead of being logged.
                    val jsonObject = item.asJsonObject
                    try {
                        val entry = hubCache.parseEntry(jsonObject, false)
                        // Null results are dropped, and a parse failure is logged and skipped. For
                        // example, three objects where the second throws yield a two-entry list.
                        if (entry != null) {
                            list.add(entry)
                        }
                    } catch (e: Throwable) {
                        Timber.tag("DataProvider").e(e)
                    }
                }
                return list
            }
        }
    }
}
