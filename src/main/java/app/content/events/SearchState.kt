/*
 * States of the search screen: loading, empty, an error with its message and a flag for whether
 * retry is possible, or a provided result.
 */
package app.content.events

import app.publications.hub.SearchResultVM as SearchResultState
import app.viewmodel.UiState

sealed interface SearchState:UiState {
    object SearchLoading : SearchState
    object SearchEmpty : SearchState
    data class SearchError(val error:String, val canTryAgain:Boolean) : SearchState
    data class SearchResultProvided(val result:SearchResultState) : SearchState
}
