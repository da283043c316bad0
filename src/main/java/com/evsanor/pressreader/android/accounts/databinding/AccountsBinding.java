/*
 * Holds the toolbar and the fragment containers of the accounts layout. inflate inflates that
 * layout and passes the root to bind, which looks the views up by id and builds the binding. The
 * toolbar and fragment_container are required, and bind throws a NullPointerException naming the
 * first of them that is absent.
 */
package com.evsanor.pressreader.android.accounts.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import com.evsanor.pressreader.android.R;

/** View binding of layout accounts (one pane; the sw600dp variant adds the menu pane). */
public final class AccountsBinding implements ViewBinding {
    @NonNull private final LinearLayout rootView;
    @NonNull public final Toolbar toolbar;
    /**
     * Null when the inflated layout has no fragment_menu, since bind stores that lookup unchecked;
     * callers must test it before placing a fragment there.
     */
    @Nullable public final FragmentContainerView fragmentMenu;
    @NonNull public final FragmentContainerView fragmentContainer;

    private AccountsBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar, @Nullable FragmentContainerView fragmentMenu, @NonNull FragmentContainerView fragmentContainer) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.fragmentMenu = fragmentMenu;
        this.fragmentContainer = fragmentContainer;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AccountsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AccountsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.accounts, parent, false);
        if (attachToParent) {
            // Needs a non-null parent when attachToParent is true; otherwise this throws a
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AccountsBinding bind(@NonNull View rootView) {
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        if (toolbar == null) {
            throw missing(rootView, R.id.toolbar);
        }
        FragmentContainerView fragmentMenu = rootView.findViewById(R.id.fragment_menu);
        FragmentContainerView fragmentContainer = rootView.findViewById(R.id.fragment_container);
        if (fragmentContainer == null) {
            throw missing(rootView, R.id.fragment_container);
        }
        // Casts the root to LinearLayout, so a layout with another root type fails here with a
        // ClassCastException.
        return new AccountsBinding((LinearLayout) rootView, toolbar, fragmentMenu, fragmentContainer);
    }

    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
