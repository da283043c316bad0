package events

/** Posted when the user voted on an article: its id and [user vote, up votes, down votes]. */
class ArticleVoteUpdated(val articleId: String?, val votes: IntArray)
