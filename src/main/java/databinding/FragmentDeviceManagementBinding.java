/*
 * Binds layout fragment_device_management to typed references: inflate builds the view tree and
 * hands it to bind, which finds the toolbar, the list and the loading-status view by id and keeps
 * them with the root. bind checks each view in turn and throws at the first one missing, so a
 * binding is never built with a null field. The root is cast to LinearLayout, so the layout's top
 * element must be one.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.view.LoadingStatusView;

/** View binding of layout fragment_device_management (the account's device list). */
public final class FragmentDeviceManagementBinding implements ViewBinding {
    /**
     * Held privately and exposed through getRoot, the one view the ViewBinding interface requires.
     */
    @NonNull private final LinearLayout rootView;
    @NonNull public final Toolbar toolbar;
    @NonNull public final RecyclerView recyclerView;
    @NonNull public final LoadingStatusView dataStatusView;

    private FragmentDeviceManagementBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar, @NonNull RecyclerView recyclerView, @NonNull LoadingStatusView dataStatusView) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.recyclerView = recyclerView;
        this.dataStatusView = dataStatusView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentDeviceManagementBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentDeviceManagementBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToParent false even when attaching: parent only supplies layout
        // params, and the call returns the new root rather than the parent, which is then attached
        // by hand below.
        View root = inflater.inflate(R.layout.fragment_device_management, parent, false);
        if (attachToParent) {
            // attachToParent needs a non-null parent; with null this call throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentDeviceManagementBinding bind(@NonNull View rootView) {
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        if (toolbar == null) {
            throw missing(rootView, R.id.toolbar);
        }
        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        if (recyclerView == null) {
            throw missing(rootView, R.id.recycler_view);
        }
        LoadingStatusView dataStatusView = rootView.findViewById(R.id.data_status_view);
        if (dataStatusView == null) {
            throw missing(rootView, R.id.data_status_view);
        }
        return new FragmentDeviceManagementBinding((LinearLayout) rootView, toolbar, recyclerView, dataStatusView);
    }

    /**
     * Returns rather than throws the exception, so each check in bind reads as a throw statement;
     * the message carries the id's full resource name in the form package:id/name.
     */
    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
