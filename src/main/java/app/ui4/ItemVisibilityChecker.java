/*
 * Callback that reports whether the item at a position in a fragment is visible.
 */
package app.ui4;

public interface ItemVisibilityChecker {
    boolean isItemVisible(BaseFragment binder, int position);
}
