/*
 * Callbacks for a barrier's lifecycle: shown, shown for an issue id, closed and dismissed.
 */
package analytics3;

public interface SearchResultsView {
    void onBarrierShown();

    void onBarrierIssueShown(String issueId);

    void onBarrierClosed();

    void onBarrierDismissed();
}
