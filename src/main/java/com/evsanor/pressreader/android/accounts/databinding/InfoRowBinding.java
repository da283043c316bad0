/*
 * Binds the two text views of the info row layout. inflate inflates it and passes the root to
 * bind, which finds title and value by id under that root and throws a NullPointerException naming
 * the first one that is absent.
 */
package com.evsanor.pressreader.android.accounts.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.evsanor.pressreader.android.R;

/** View binding of layout info_row (a title and value line of the account details). */
public final class InfoRowBinding implements ViewBinding {
    @NonNull private final LinearLayout rootView;
    @NonNull public final TextView title;
    @NonNull public final TextView value;

    private InfoRowBinding(@NonNull LinearLayout rootView, TextView title, TextView value) {
        this.rootView = rootView;
        this.title = title;
        this.value = value;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static InfoRowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static InfoRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false, so this call returns the row itself rather than the
        // parent. The row is then added by hand, which needs a non-null parent when attachToParent
        // is true.
        View root = inflater.inflate(R.layout.info_row, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Every view but the optional ones must be in the layout, as in a generated binding. */
    @NonNull
    public static InfoRowBinding bind(@NonNull View rootView) {
        TextView title = rootView.findViewById(R.id.title);
        if (title == null) {
            throw missing(rootView, R.id.title);
        }
        TextView value = rootView.findViewById(R.id.value);
        if (value == null) {
            throw missing(rootView, R.id.value);
        }
        // Casts the root to LinearLayout, so a row layout with another root fails with a
        // ClassCastException.
        return new InfoRowBinding((LinearLayout) rootView, title, value);
    }

    /**
     * Returns the exception for the caller to throw; getResourceName supplies the id's full name
     * for the message.
     */
    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
