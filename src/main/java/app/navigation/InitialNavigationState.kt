package app.navigation

import app.viewmodel.UiState

/**
 * The navigation reducer's state before anything happened; its clicks give effects, not states.
 */
internal object InitialNavigationState : UiState
