/*
 * UI states for the article screen: idle, initial or loaded article lists, and a pager position
 * change.
 */
package app.article2

import app.reader2.Article
import app.viewmodel.UiState

sealed interface ArticleEvent : UiState{
    object Idle : ArticleEvent
    data class ArticleInit(val articles: List<Article>) : ArticleEvent
    data class ArticleLoaded(val articles: List<Article>) : ArticleEvent
    data class ArticlePositionUpdate(val oldPosition: Int, val newPosition: Int) : ArticleEvent
}
