package app.reader.toolbar

import app.reader2.Article

/** Posted on the app's event bus when an article changed (bookmarked, translated, voted), so its views refresh. */
class ArticleEvent(val article: Article)
