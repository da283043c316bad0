/*
 * Binds a dialog header toolbar to its back and close buttons, its confirm text and its title
 * text. The static bind looks each child up by ID anywhere under the given view. Once all four are
 * found, it casts that view to Toolbar and uses it as the root.
 */
package app.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import app.util.ViewHelpers;
import com.evsanor.pressreader.android.hc.R;

public final class DialogHeaderBinding implements ViewBinding {
	public final Toolbar toolbar;
	public final ImageButton backButton;
	public final ImageButton closeButton;
	public final TextView confirmText;
	public final TextView titleText;

	public DialogHeaderBinding(Toolbar toolbar, ImageButton dialog_back, ImageButton dialog_close, TextView dialog_confirm, TextView dialog_title) {
		this.toolbar = toolbar;
		this.backButton = dialog_back;
		this.closeButton = dialog_close;
		this.confirmText = dialog_confirm;
		this.titleText = dialog_title;
	}

	@Override
	public View getRoot() {
		return this.toolbar;
	}

	public static DialogHeaderBinding bind(View view) {
		// id always names the lookup in progress, so a null result falls through to the exception
		// with that ID. For example, a layout without dialog_confirm leaves id at
		// R.id.dialog_confirm, and the message reports that resource name.
		int id = R.id.dialog_back;
		ImageButton dialog_back = (ImageButton) ViewHelpers.findViewByIdRecursive(R.id.dialog_back, view);
		if (dialog_back != null) {
			id = R.id.dialog_close;
			ImageButton dialog_close = (ImageButton) ViewHelpers.findViewByIdRecursive(R.id.dialog_close, view);
			if (dialog_close != null) {
				id = R.id.dialog_confirm;
				TextView dialog_confirm = (TextView) ViewHelpers.findViewByIdRecursive(R.id.dialog_confirm, view);
				if (dialog_confirm != null) {
					id = R.id.dialog_title;
					TextView dialog_title = (TextView) ViewHelpers.findViewByIdRecursive(R.id.dialog_title, view);
					if (dialog_title != null) {
						ImageButton dialog_done = (ImageButton) ViewHelpers.findViewByIdRecursive(R.id.dialog_toolbar_done, view);
						// The passed view must be the Toolbar itself, not a parent of it; any
						// other type fails this cast with ClassCastException.
						Toolbar toolbar = (Toolbar) view;
						return new DialogHeaderBinding(toolbar, dialog_back, dialog_close, dialog_confirm, dialog_title);
					}
				}
			}
		}
		String missingId = view.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
