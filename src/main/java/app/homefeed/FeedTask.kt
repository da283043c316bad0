/*
 * Runs one of two background jobs. Its inputs arrive as untyped target, payload and extra values
 * that call casts back according to mode. Mode 0 expects a HomeFeedRepository and two lists. It
 * changes the articles of payload in place and returns extra unchanged. Other modes expect an
 * issue id, a ViewHolder.Info and a Service. They write the vote through OfflineActions before
 * computing the counters they return.
 */
package app.homefeed

import app.di4.AppContainer
import app.feed2.ViewHolder
import json.JsonHelper
import offline.OfflineActions
import com.bumptech.glide.Glide
import com.google.gson.JsonObject
import com.evsanor.pressreader.android.core.Service
import hub.items.ArticleItem
import hub.items.HubEntry
import java.util.concurrent.Callable
import votes.VoteRequest

/**
 * Background job chosen by [mode]: 0 fills in missing layout details of a feed page,
 * any other value sends a comment vote and returns the updated up/down counters.
 */
class FeedTask(val target: Any, val payload: Any?, val extra: Any?, val mode: Int) : Callable<Any?> {
    override fun call(): Any? {
        when (mode) {
            0 -> {
                val feed = target as HomeFeedRepository
                val articles = payload as List<HubEntry>
                val externalList = extra as List<*>?
                for (entry in articles) {
                    if (entry is ArticleItem) {
                        val article = entry.article
                        // Articles that already have details are left alone, so a repeat run makes
                        // no new lookups.
                        if (article.article2 == null) {
                            // A null answer from cacheStore leaves the article without details,
                            // and no image is preloaded.
                            val details = feed.cacheStore.selectBestFit(article)
                            if (details != null) {
                                article.article2 = details
                                // Glide's preload fetches the image into its cache ahead of
                                // display.
                                Glide
                                    .with(AppContainer.instance().context)
                                    .load(details.url)
                                    .preload()
                            }
                        }
                    }
                }
                // The caller gets its own list back once the articles have been updated.
                return externalList
            }
            else -> {
                val issueId = target as String
                val holder = payload as ViewHolder.Info
                val service = extra as Service

                val comment = holder.comment
                val postId = comment.postId
                val request = VoteRequest()
                request.postId = postId

                val body = JsonObject()
                body.addProperty("issue_id", issueId)
                body.addProperty("post_id", postId)
                val newVote = holder.vote
                body.addProperty("vote", newVote)
                request.body = body

                // The previous vote is looked up before writing so that its value can be taken
                // back out of the counters below.
                val vote = OfflineActions.find(service, request) as VoteRequest?
                if (vote == null) {
                    OfflineActions.insert(service, request)
                } else {
                    OfflineActions.update(service, request, vote.voteId)
                }

                var upVotes = comment.upVotes
                var downVotes = comment.downVotes

                // Example: counters 5 up and 2 down, a stored vote of 1, and a new vote of -1. Up
                // drops to 4 here, down rises to 3 below, and the result is [4, 3, -1].
                vote?.let {
                    if (JsonHelper.getInt(it.body, "vote", 0) == 1) upVotes-- else downVotes--
                } ?: run {
                    // With no stored vote, the user's vote already on the comment is removed
                    // instead. 0 means no vote, and any value other than 0 or 1 counts as down.
                    when (comment.userVote) {
                        0 -> {}
                        1 -> upVotes--
                        else -> downVotes--
                    }
                }

                // Any new vote other than 1 is counted as a down vote.
                if (newVote == 1) upVotes++ else downVotes++
                return intArrayOf(upVotes, downVotes, newVote)
            }
        }
    }
}
