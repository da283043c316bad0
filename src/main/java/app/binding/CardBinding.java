/*
 * Holds the views of a card layout, a ConstraintLayout root and three text views, all passed in
 * through the constructor; getRoot returns that root, so code that takes any ViewBinding gets the
 * whole card.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class CardBinding implements ViewBinding {
	public final ConstraintLayout root;
	public final TextView primaryText;
	public final TextView secondaryText;
	public final TextView tertiaryText;

	public CardBinding(ConstraintLayout root, TextView primary_text, TextView secondary_text, TextView tertiary_text) {
		this.root = root;
		this.primaryText = primary_text;
		this.secondaryText = secondary_text;
		this.tertiaryText = tertiary_text;
	}

	@Override
	public View getRoot() {
		return this.root;
	}

}
