/*
 * Fetches an article's comment thread as an RxJava Single, choosing between local storage and the
 * server by a network check. Offline, it builds a CommentsThread from the offline_actions rows
 * with action type 4 for this service and article, and links each comment to a parent found
 * earlier in the same cursor. Online, it builds a GetArticleThread request and maps its result
 * through ResultMapper. The offline branch closes the cursor itself on both the success and the
 * failure path, and it needs a non-null service.
 */
package app.articlecomments

import android.text.TextUtils
import app.access.NetworkUtils
import app.database.DbQueries
import app.reader2.Article
import app.remote.ResultMapper
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.net.ServiceRequest
import comments.Comment
import comments.CommentsThread
import json.JsonHelper
import logging.Logger
import io.reactivex.internal.operators.single.SingleMap
import offline.OfflineActions
import votes.OfflineRecord
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class CommentLoader(val serviceManager: ServiceManager) {
        fun fetchComments(service: Service?, article: Article): Single<*> {
            if (!NetworkUtils.checkNetworkState()) {
                // Offline: rebuild the thread from the locally stored comment actions
                val commentsThread = CommentsThread()
                commentsThread.service = service
                commentsThread.comments = ArrayList<Comment>()
                commentsThread.commentsById = LinkedHashMap<String?, Comment?>()
                commentsThread.articleId = article.baseLongArticleId
                commentsThread.caption = if (article.getCaption(true) != null) {
                    article.getCaption(true)!!.text
                } else {
                    ""
                }
                commentsThread.issueId = article.issue.issueId
                // Matches rows by service id, action type 4 and article id; service!! throws a
                // NullPointerException when fetching offline with a null service.
                val cursor = DbQueries.rawQuery(
                    "select * from offline_actions where service_id=? and action_type=? and action_on_item=?",
                    arrayOf(
                        service!!.id.toString(),
                        4.toString(),
                        commentsThread.articleId
                    )
                )
                if (cursor != null) {
                    try {
                        while (cursor.moveToNext()) {
                            val offlineRecord =
                                OfflineActions.readRecord(4, cursor) as OfflineRecord
                            val comment = Comment.from(service, offlineRecord)
                            commentsThread.commentsById.put(comment.id.toString(), comment)
                            // A missing parent id gives the default -1, so stringId is "-1" rather
                            // than empty; a parent of 17 gives "17".
                            val stringId = JsonHelper.optInt(
                                offlineRecord.data,
                                "offline_parent_comment_id",
                                -1
                            )
                                .toLong().toString()
                            // A reply is attached only when its parent is already in the map,
                            // meaning the parent row came earlier in cursor order; a parent of "0"
                            // or one not yet read leaves the comment unattached.
                            if (!TextUtils.isEmpty(stringId) && "0" != stringId && commentsThread.commentsById.containsKey(
                                    stringId
                                )
                            ) {
                                commentsThread.commentsById.get(stringId)!!.addReply(comment)
                            }
                        }
                    } catch (throwable: Throwable) {
                        // Closing is attempted before rethrowing, and a close failure is only
                        // logged, so the original throwable is the one that propagates.
                        try {
                            cursor.close()
                        } catch (e: Exception) {
                            Logger.logError(e)
                        }
                        throw throwable
                    }
                }
                // Reached only when the loop finished without throwing, so the cursor is closed
                // exactly once on each path.
                if (cursor != null) {
                    try {
                        cursor.close()
                    } catch (e2: Exception) {
                        Logger.logError(e2)
                    }
                }
                // The count includes replies, because every comment, nested or not, is a key in
                // commentsById.
                commentsThread.count = commentsThread.commentsById.size
                commentsThread.comments = ArrayList(commentsThread.commentsById.size)
                // Rebuilds the list in the map's insertion order; the contains check stops a value
                // that is already in the list from being added again.
                for (collection in commentsThread.commentsById.values) {
                    if (!commentsThread.comments.contains(collection)) {
                        commentsThread.add(collection!!)
                    }
                }
                // Single.just holds the thread built above, so the database work has already run
                // on the calling thread; subscribeOn only moves delivery to the io scheduler.
                return Single.just(commentsThread).subscribeOn(Schedulers.io())
            }
            val serviceRequest =
                ServiceRequest(service, "articlecomments/GetArticleThread")
            serviceRequest.addParam(
                "articleid",
                article.baseLongArticleId
            )
            serviceRequest.addParam(
                "useContentProxy",
                "true"
            )
            // The built request's Single is mapped by a ResultMapper created with 0 and the same
            // service.
            return SingleMap(
                serviceRequest.build(),
                ResultMapper(
                    0,
                    service
                )
            )
        }


}
