package app.ui4

import app.viewmodel.UiEvent

/**
 * Actions sent to the article details view model.
 */
interface ArticleDetailsEvent : UiEvent
