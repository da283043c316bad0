package app.model2

// Radio module preconditions
data class RadioPreconditions(val jumpToArticle: String?, val jumpToPage: Int)
