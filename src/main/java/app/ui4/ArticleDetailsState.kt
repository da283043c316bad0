package app.ui4

import app.viewmodel.UiState

/**
 * The article details screen keeps no state beyond the article its view model holds.
 */
object ArticleDetailsState : UiState
