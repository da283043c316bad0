/*
 * Callbacks for the search lifecycle on the publications screen: opening, starting, filtering,
 * scope and position changes, results, clearing and closing, several of them with a flag.
 */
package analytics3;

public interface PublicationsView {
    void onSearchOpened();
    void onSearchStarted();
    void onSearchCleared();
    void onSearchFiltered(boolean z);
    void onSearchDismissed();
    void onSearchEnabled(boolean z);
    void onSearchHistoryCleared();
    void onSearchReset();
    void onSearchTapped();
    void onSearchToggled(boolean z);
    void onSearchSubmitted();
    void onSearchPositionChanged(int i, boolean z);
    void onSearchResultsShown();
    void onSearchScopeChanged(boolean z);
    void onSearchClosed();
}
