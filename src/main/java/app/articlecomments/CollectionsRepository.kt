/*
 * Loads a service's collection list as JSON and keeps a copy in a private app file. Online it
 * fetches the list and overwrites the cache, offline it reads that file, and with neither it
 * yields an empty array. The companion edits that cache in place by matching one entry. It also
 * records article-collection changes made offline as offline actions, looking up any existing
 * action id before handing the work to CollectionLoadTask. Constructing a repository subscribes to
 * ServicePair events and passes each pair's second item to loadCollections on the io scheduler.
 */
package app.articlecomments

import android.content.Context
import android.database.Cursor
import android.text.TextUtils
import app.access.NetworkUtils
import app.di4.AppContainer
import app.reader.toolbar.ServicePair
import app.reader2.Article
import app.remote.CollectionRequests
import app.rx.SubjectHolder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.ApiRequest
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import java.io.FileNotFoundException
import java.util.concurrent.Callable
import json.JsonHelper
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.functions.BiConsumer
import io.reactivex.schedulers.Schedulers
import offline.OfflineActions
import utils.FileUtils
import votes.ArticleCollectionsRequest
import votes.CollectionsRequest

class CollectionsRepository {

    init {
        SubjectHolder.instance.ofType(ServicePair::class.java).map { it.second }
            .observeOn(Schedulers.io())
            .subscribe { loadCollections(it) }
    }

    fun loadCollections(service: Service): Single<JsonElement> {
        // Network state is checked when this method is called, not when the Single is subscribed,
        // so the branch is fixed at call time. A successful online fetch overwrites the cache
        // file.
        return if (NetworkUtils.checkNetworkState()) {
            (CollectionRequests.fetchCollections(service) as Single<JsonElement>).doOnSuccess { saveCollectionsCache(it) }
        } else if (AppContainer.getInstance().appContext.getFileStreamPath(FILE_NAME_COLLECTIONS_CACHE).exists()) {
            // The file is opened and parsed only on subscription, and an I/O or parse failure
            // becomes an error of the Single.
            Single.fromCallable(Callable {
                JsonParser().parse(FileUtils.readStream(
                    AppContainer.getInstance().appContext.openFileInput(FILE_NAME_COLLECTIONS_CACHE)).toString())
            })
        } else {
            // Converting an empty list through JsonHelper gives an empty JsonArray, so subscribers
            // still receive an array.
            val collections = ArrayList<Collection>()
            val jsonEmptyCollections = JsonArray()
            jsonEmptyCollections.addAll(JsonHelper.toJsonArray(collections))
            Single.just(jsonEmptyCollections)
        }
    }

    companion object {
        const val FILE_NAME_COLLECTIONS_CACHE = "collections_cache"

        /**
         * Overwrites the whole cache file with the element's JSON text, encoded as UTF-8 by
         * toByteArray.
         */
        @JvmStatic fun saveCollectionsCache(response: JsonElement) {
            AppContainer.getInstance().appContext.openFileOutput(FILE_NAME_COLLECTIONS_CACHE, Context.MODE_PRIVATE).run {
                write(response.toString().toByteArray())
                close()
            }
        }

        /**
         * Parses the cache as a JSON array and finds the first entry for the collection. The
         * action may change the array, and then the whole array is written back. With no match
         * nothing is saved, but the parsed array is still returned. It throws
         * FileNotFoundException when no cache file exists.
         */
        @Throws(FileNotFoundException::class)
        @JvmStatic fun modifyCachedCollection(collection: Collection, action: BiConsumer<JsonArray, JsonElement>): JsonArray {
            var collectionEntry: JsonElement? = null
            val array = JsonParser().parse(FileUtils.readStream(
                AppContainer.getInstance().appContext.openFileInput(FILE_NAME_COLLECTIONS_CACHE)).toString()).asJsonArray
            // collections without an id are matched by their offline id
            val positionDownloadedCollection = TextUtils.isEmpty(collection.key)

            // With an empty key, a collection at position 7 matches an entry whose offline_id is
            // 7. With key "abc", it matches an entry whose id is "abc".
            for (index in 0 until array.size()) {
                val element = array[index]
                val checkedCollection = if (positionDownloadedCollection) {
                    collection.position == JsonHelper.getLong(element.asJsonObject, "offline_id", 0L)
                } else {
                    collection.key == JsonHelper.getString(element.asJsonObject, "id", "")
                }

                if (checkedCollection) {
                    collectionEntry = element
                    break
                }
            }
            if (null != collectionEntry) {
                action.accept(array, collectionEntry)
                saveCollectionsCache(array)
            }
            return array
        }

        /**
         * Reads action_id from the first row the offline query returns, leaving it null when there
         * is no row or no such column. The query runs on the calling thread and the cursor is
         * closed first. Only CollectionLoadTask runs on subscription.
         */
        fun findActionId(service: Service, request: CollectionsRequest): Single<*> {
            val cursor: Cursor? = OfflineActions.query(service, request)
            var actionId: Long? = null
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    val columnIndex = cursor.getColumnIndex("action_id")
                    if (columnIndex >= 0) {
                        actionId = cursor.getLong(columnIndex)
                    }
                }
                cursor.close()
            }
            return Single.fromCallable(CollectionLoadTask(actionId, service, request))
        }

        fun requestArticleCollections(service: Service, articleId: String) =
            ApiRequest(service, "v1/articles/$articleId/collections/").get()

        /**
         * The article's title is used as its id. Online, an empty key set fetches the article's
         * collections, while a non-empty set is posted to the same collections endpoint. Offline,
         * the change is built as an ArticleCollectionsRequest.
         */
        fun getArticleCollections(service: Service, article: Article, collections: HashSet<Collection>): Completable {
            return if (NetworkUtils.checkNetworkState()) {
                val articleId = article.title
                val toDownload = Collection.collectKeys(collections)
                if (toDownload.isEmpty()) {
                    CollectionRequests.fetchArticleCollections(service, articleId)
                } else {
                    val serviceCollections = ApiRequest(service, "v1/articles/$articleId/collections/")
                    serviceCollections.body = CollectionRequests.buildCollectionsBody(toDownload).toString()
                    Completable.fromSingle(serviceCollections.post())
                }
            } else {
                val articleId = article.title
                val request = ArticleCollectionsRequest()
                request.objectId = articleId
                val downloadKeys = HashSet<String>()
                val downloadPositions = HashSet<String>()
                for (collection in collections) {
                    val position = collection.position
                    // Only position -1 sends the collection's key. Any other position, or a null
                    // one, is sent as text: position 3 gives "3" and null gives "null".
                    if (null == position || -1L != position) {
                        downloadPositions.add(collection.position.toString())
                    } else {
                        downloadKeys.add(collection.key)
                    }
                }
                val collectionsArg = JsonObject()
                collectionsArg.addProperty("article_id", articleId)
                // Both sets are comma-joined in the set's iteration order, and an empty set gives
                // an empty string.
                collectionsArg.addProperty("collections", TextUtils.join(",", downloadKeys))
                collectionsArg.addProperty("offline_collections", TextUtils.join(",", downloadPositions))
                request.data = collectionsArg
                Completable.fromSingle(findActionId(service, request))
            }
        }
    }
}
