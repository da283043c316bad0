package app.viewmodel

/** The state a [BaseViewModel] holds for its screen. */
interface UiState
