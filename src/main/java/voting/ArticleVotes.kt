package voting

/** The like and hate votes counted on a post. */
class ArticleVotes(var likeCount: Int = 0, var hateCount: Int = 0) {

    /** A post being voted on: its counts so far and the user's own vote (1 up, -1 down, 0 none). */
    interface VoteSource {
        val counts: ArticleVotes
        val userVote: Int
    }
}
