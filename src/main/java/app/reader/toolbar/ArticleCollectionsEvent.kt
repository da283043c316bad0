package app.reader.toolbar

/** Posted on the app bus when the bookmark collections of an article changed. */
class ArticleCollectionsEvent(@JvmField val articleId: String)
