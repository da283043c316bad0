/*
 * Wraps the change-password layout, whose root is itself a ChangePasswordView, and binds no child
 * views. inflate inflates the layout and passes the root to bind, which checks it for null and
 * casts it.
 */
package com.evsanor.pressreader.android.accounts.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.accounts.settings.view.ChangePasswordView;

/** View binding of layout fragment_change_password (the change-password form's host view). */
public final class FragmentChangePasswordBinding implements ViewBinding {
    @NonNull private final ChangePasswordView rootView;

    private FragmentChangePasswordBinding(@NonNull ChangePasswordView rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public ChangePasswordView getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentChangePasswordBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentChangePasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_change_password, parent, false);
        if (attachToParent) {
            // A true attachToParent requires a non-null parent; otherwise this throws a
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentChangePasswordBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // The cast fails with a ClassCastException when the root is any other view class, so the
        // layout's root element must stay a ChangePasswordView.
        return new FragmentChangePasswordBinding((ChangePasswordView) rootView);
    }
}
