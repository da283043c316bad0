/*
 * Groups a LinearLayout root with a nested GridPanelBinding and a footer LinearLayout. getRoot
 * returns the outer root, and the nested binding gives access to the grid panel's own views.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class ListPanelBinding implements ViewBinding {
	public final LinearLayout root;
	public final GridPanelBinding panel;
	public final LinearLayout footer;

	public ListPanelBinding(LinearLayout root, GridPanelBinding grid_panel, LinearLayout grid_panel_footer) {
		this.root = root;
		this.panel = grid_panel;
		this.footer = grid_panel_footer;
	}

	@Override
	public View getRoot() {
		return this.root;
	}

}
