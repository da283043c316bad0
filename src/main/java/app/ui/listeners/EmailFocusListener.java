package app.ui.listeners;

import android.view.View;

import com.evsanor.pressreader.android.accounts.settings.view.ChangePasswordView;
import com.evsanor.pressreader.android.hc.R;

/**
 * Focus listener that clears the error on currentPasswordLayout when it gains focus and, when it
 * loses focus with empty text, shows the empty-email error there.
 */
public final class EmailFocusListener implements View.OnFocusChangeListener
{
    public final ChangePasswordView view;

    public EmailFocusListener(ChangePasswordView changePasswordView)
    {
        this.view = changePasswordView;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus)
    {
        ChangePasswordView changePasswordView = this.view;
        if (hasFocus)
        {
            changePasswordView.currentPasswordLayout.setError(null);
            return;
        }
        String email = changePasswordView.currentPasswordLayout.getEditText().getText().toString();
        // Only an empty string is rejected; text of spaces only, such as " ", passes because it is
        // not trimmed.
        if (email.isEmpty())
        {
            changePasswordView.currentPasswordLayout.setError(ChangePasswordView.getString(R.string.error_empty_email));
        }
    }
}
