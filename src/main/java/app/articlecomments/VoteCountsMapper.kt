/*
 * Maps a votes JSON object to likes, hates and the user's vote. The source's current counts are
 * passed to JsonHelper as defaults, and the user's vote always comes from the source.
 */
package app.articlecomments

import com.google.gson.JsonElement
import json.JsonHelper
import voting.ArticleVotes

class VoteCountsMapper(private val source: ArticleVotes.VoteSource) : (JsonElement) -> IntArray {

    override fun invoke(json: JsonElement): IntArray {
        return with(json.asJsonObject) {
            intArrayOf(
                JsonHelper.getInt(this, "LikeItVotes", source.counts.likeCount),
                JsonHelper.getInt(this, "HateItVotes", source.counts.hateCount),
                source.userVote)
        }
    }
}
