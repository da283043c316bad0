/*
 * Contract for a component that binds to a view, supplies its ActionsConfig, and shows or hides
 * its actions.
 */
package actions;

import android.view.View;

public interface ActionsHost {

    public void bindView(final View view);

    public ActionsConfig getConfig();

    public void setActionsVisible(final boolean z);
}
