/*
 * Binds the views of the auto-translate settings layout. The inflate methods inflate the layout
 * and hand its root to bind, which looks up six child views by id and wraps them, with the root,
 * in one object of final fields. The root serves as both rootView and rootLayout, and bind throws
 * if any child is absent.
 */
package com.evsanor.pressreader.android.settings.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import com.evsanor.pressreader.android.R;

/** View binding of layout fragment_auto_translate_settings (the auto-translate settings screen). */
public final class FragmentAutoTranslateSettingsBinding implements ViewBinding {
    @NonNull private final LinearLayout rootView;
    @NonNull public final LinearLayout rootLayout;
    @NonNull public final Toolbar toolbar;
    @NonNull public final CompoundButton autoTranslateCheckBox;
    @NonNull public final TextView autoTranslatePromptTextView;
    @NonNull public final CompoundButton autoTranslatePromptCheckBox;
    @NonNull public final TextView disclaimerTextView;
    @NonNull public final LinearLayout optionsContainer;

    /**
     * Private, so instances come only from bind, after every view has been checked non-null.
     */
    private FragmentAutoTranslateSettingsBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar, @NonNull CompoundButton autoTranslateCheckBox, @NonNull TextView autoTranslatePromptTextView, @NonNull CompoundButton autoTranslatePromptCheckBox, @NonNull TextView disclaimerTextView, @NonNull LinearLayout optionsContainer) {
        this.rootView = rootView;
        // The root also serves as rootLayout, so both fields refer to the same LinearLayout.
        this.rootLayout = rootView;
        this.toolbar = toolbar;
        this.autoTranslateCheckBox = autoTranslateCheckBox;
        this.autoTranslatePromptTextView = autoTranslatePromptTextView;
        this.autoTranslatePromptCheckBox = autoTranslatePromptCheckBox;
        this.disclaimerTextView = disclaimerTextView;
        this.optionsContainer = optionsContainer;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentAutoTranslateSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and does not attach; the caller adds getRoot() to a view
        // hierarchy itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentAutoTranslateSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so the root can be added explicitly below; a given parent
        // still supplies the layout params. With attachToParent true and a null parent, addView
        // throws NullPointerException.
        View root = inflater.inflate(R.layout.fragment_auto_translate_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentAutoTranslateSettingsBinding bind(@NonNull View rootView) {
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        CompoundButton autoTranslateCheckBox = rootView.findViewById(R.id.auto_translate_check_box);
        TextView autoTranslatePromptTextView = rootView.findViewById(R.id.auto_translate_prompt_text_view);
        CompoundButton autoTranslatePromptCheckBox = rootView.findViewById(R.id.auto_translate_prompt_check_box);
        TextView disclaimerTextView = rootView.findViewById(R.id.disclaimer_text_view);
        LinearLayout optionsContainer = rootView.findViewById(R.id.options_container);
        // Checks all six views at once, so a layout missing any one id fails here rather than
        // later at first use.
        if (toolbar == null || autoTranslateCheckBox == null || autoTranslatePromptTextView == null
                || autoTranslatePromptCheckBox == null || disclaimerTextView == null || optionsContainer == null) {
            throw new NullPointerException("Missing required view in layout fragment_auto_translate_settings");
        }
        // The cast throws ClassCastException if the given root is not a LinearLayout.
        return new FragmentAutoTranslateSettingsBinding((LinearLayout) rootView, toolbar, autoTranslateCheckBox, autoTranslatePromptTextView, autoTranslatePromptCheckBox, disclaimerTextView, optionsContainer);
    }
}
