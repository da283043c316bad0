package listeners

import app.reader2.Article
import comments.Comment

/** Told when a comment of an article is picked in a feed, to show its comments thread. */
interface CommentListener {
    fun onCommentSelected(article: Article?, comment: Comment)
}
