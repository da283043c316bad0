/*
 * Wraps layout dialog_fragment_comments_thread in typed fields. inflate creates the view tree and
 * hands it to bind, which looks up the reply_thread view and pairs it with the root. The root must
 * be a FrameLayout, since bind casts it.
 */
package com.evsanor.pressreader.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.reading.nativeflow.comments.CommentsThreadView;

/** View binding of layout dialog_fragment_comments_thread (the comment thread dialog). */
public final class DialogFragmentCommentsThreadBinding implements ViewBinding {
    @NonNull private final FrameLayout rootView;
    @NonNull public final CommentsThreadView replyThread;

    private DialogFragmentCommentsThreadBinding(@NonNull FrameLayout rootView, @NonNull CommentsThreadView replyThread) {
        this.rootView = rootView;
        this.replyThread = replyThread;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogFragmentCommentsThreadBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout attributes are not turned into layout params until
        // something adds it to a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogFragmentCommentsThreadBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is inflated with attach set to false and then added by hand, so bind receives
        // the layout's own root rather than the parent. attachToParent true therefore needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.dialog_fragment_comments_thread, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogFragmentCommentsThreadBinding bind(@NonNull View rootView) {
        CommentsThreadView replyThread = rootView.findViewById(R.id.reply_thread);
        // A layout without reply_thread fails here. The message carries the resource name of the
        // missing id.
        if (replyThread == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.reply_thread));
        }
        return new DialogFragmentCommentsThreadBinding((FrameLayout) rootView, replyThread);
    }
}
