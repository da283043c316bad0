/*
 * Dispatches each accepted value to one of four private handlers chosen by the constructor's type,
 * casting subject and event to the types that handler needs. Type 1 loads articles into a pager,
 * type 2 posts a Resource to LiveData, and type 3 merges a fetched comment thread into a view. A
 * subject or event that does not match its type fails with a ClassCastException at the cast.
 */
package app.access

import androidx.lifecycle.MutableLiveData
import analytics3.ReaderEventListener
import app.article3.RadioArticlePager
import comments.CommentsThread
import app.di4.AppContainer
import app.di.ArticleSharer
import app.model2.ArticleSummary
import app.article3.EmptyArticleListener as EmptyPageSource
import app.nav.AppNavigator
import functional.ValueConsumer
import com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentView
import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView

/**
 * type fixes the casts; any type other than 0 to 3 is treated as a comment-thread share (kind 0 is
 * in EventConsumerOtherBranches, out of the build).
 */
class EventConsumer(private val type: Int, private val subject: Any) : ValueConsumer<Any> {

    // type selects which subject this consumer serves
    override fun accept(event: Any) {
        when (type) {
            1 -> accept(subject as RadioArticlePager, event as List<ArticleSummary>)
            2 -> accept(subject as MutableLiveData<Resource<*>>, event as Resource<*>)
            3 -> accept(subject as AddCommentView, event as CommentsThread)
            else -> accept(subject as BaseCommentsThreadView, event as String)
        }
    }

    private fun accept(subject: MutableLiveData<Resource<*>>, event: Resource<*>) {
        // postValue may be called off the main thread, and if several posts arrive before the main
        // thread runs, observers get only the latest one.
        subject.postValue(event)
    }

    private fun accept(subject: RadioArticlePager, event: List<ArticleSummary>) {
        // Starts the pager at the first article whose primaryUrl equals sourceId, or at 0 when
        // none does; for example, matches at positions 2 and 5 give index 2. The index is counted
        // over event, not over articles after the append.
        subject.index = event.indexOfFirst { it.article?.primaryUrl == subject.sourceId }.takeIf { it != -1 } ?: 0
        subject.articles.addAll(event)
        // An empty result reports an error to articleSubject, and onNext is still called after it.
        if (subject.articles.isEmpty()) {
            subject.articleSubject.onError(RuntimeException("Empty provider!"))
        }
        subject.articleSubject.onNext(EmptyPageSource())
    }

    private fun accept(subject: AddCommentView, event: CommentsThread) {
        // One message is sent to the handler before the fields are merged, and a different one
        // after.
        subject.handler.sendEmptyMessage(200005)
        subject.commentsThread.apply {
            updatedAt = event.updatedAt
            // threadId, author name and avatar are filled in only when they are empty, while
            // updatedAt, the counts, message, status and flags are always overwritten from the
            // incoming thread.
            if (threadId.isNullOrEmpty()) threadId = event.threadId
            if (authorName.isNullOrEmpty()) authorName = event.authorName
            if (authorAvatar.isNullOrEmpty()) authorAvatar = event.authorAvatar
            likes = event.likes
            dislikes = event.dislikes
            replies = event.replies
            message = event.message
            status = event.status
            flags = event.flags
        }
        subject.handler.sendEmptyMessage(200001)
    }

    private fun accept(subject: BaseCommentsThreadView, permalink: String) {
        // The activity lookup is forced non-null, so a context with no activity throws. The
        // permalink is shared with an empty first text, then recorded as a Comment share keyed by
        // the article slug.
        ArticleSharer.startShareIntent(
            AppNavigator.RouterFragmentLookup.findActivity(subject.context)!!,
            "",
            permalink
        )
        AppContainer.instance.lifecycleTracker.onContentShared(
            ReaderEventListener.ContentKind.Comment,
            subject.article.buildSlug()
        )
    }
}
