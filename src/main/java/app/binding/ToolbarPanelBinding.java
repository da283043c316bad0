/*
 * Pairs a root view with a Toolbar, both given to the constructor; getRoot returns the root, not
 * the toolbar.
 */
package app.binding;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

public final class ToolbarPanelBinding implements ViewBinding {
	public final View root;
	public final Toolbar toolbar;

	public ToolbarPanelBinding(View root, Toolbar toolbar) {
		this.root = root;
		this.toolbar = toolbar;
	}

	@Override
	public View getRoot() {
		return this.root;
	}

}
