package app.viewmodel

/** An action a screen sends to its [BaseViewModel]. */
interface UiEvent
