package app.model2

/** Follows the article a presenter plays; the presenter's article subject holds the current one. */
interface ArticleListener
