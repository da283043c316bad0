/*
 * Wraps the social_account_item row. inflate builds the view tree from the layout and hands it to
 * bind, which finds the icon button, title and name views by id and keeps them in final fields. A
 * missing title or name view throws at bind time, while a missing icon button leaves its field
 * null, so callers must check it.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.accounts.authorization.view.OvalButton;

/** View binding of layout social_account_item (a linked social account row). */
public final class SocialAccountItemBinding implements ViewBinding {
    @NonNull private final LinearLayout rootView;
    /**
     * Null when the layout has no icon_button view, since bind does not require it.
     */
    @Nullable public final OvalButton iconButton;
    @NonNull public final TextView titleText;
    @NonNull public final TextView nameText;

    private SocialAccountItemBinding(@NonNull LinearLayout rootView, OvalButton iconButton, TextView titleText, TextView nameText) {
        this.rootView = rootView;
        this.iconButton = iconButton;
        this.titleText = titleText;
        this.nameText = nameText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SocialAccountItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SocialAccountItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is inflated unattached and added afterwards, so attachToParent needs a non-null
        // parent; any given parent still supplies the layout params.
        View root = inflater.inflate(R.layout.social_account_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Every view but the optional ones must be in the layout, as in a generated binding. */
    @NonNull
    public static SocialAccountItemBinding bind(@NonNull View rootView) {
        OvalButton iconButton = rootView.findViewById(R.id.icon_button);
        TextView titleText = rootView.findViewById(R.id.title_text);
        if (titleText == null) {
            throw missing(rootView, R.id.title_text);
        }
        TextView nameText = rootView.findViewById(R.id.name_text);
        if (nameText == null) {
            throw missing(rootView, R.id.name_text);
        }
        // The root must be a LinearLayout, or this cast throws ClassCastException.
        return new SocialAccountItemBinding((LinearLayout) rootView, iconButton, titleText, nameText);
    }

    private static NullPointerException missing(View rootView, int id) {
        // getResourceName gives the id's full package:type/name form, so the message names the
        // missing view.
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
