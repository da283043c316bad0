package app.ui.listeners;

import android.view.View;

import com.evsanor.pressreader.android.accounts.settings.view.ChangePasswordView;
import com.evsanor.pressreader.android.hc.R;

/**
 * Focus listener that clears the error on confirmPasswordLayout when it gains focus and, on losing
 * focus, shows the short-password error there if its text is too short.
 */
public final class PasswordFocusListener implements View.OnFocusChangeListener
{
    public final ChangePasswordView view;

    public PasswordFocusListener(ChangePasswordView changePasswordView)
    {
        this.view = changePasswordView;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus)
    {
        ChangePasswordView changePasswordView = this.view;
        if (hasFocus)
        {
            changePasswordView.confirmPasswordLayout.setError(null);
            return;
        }
        // Length is counted in chars with spaces included: five characters give the error, six
        // pass.
        if (changePasswordView.confirmPasswordLayout.getEditText().getText().toString().length() < 6)
        {
            changePasswordView.confirmPasswordLayout.setError(ChangePasswordView.getString(R.string.error_password_short));
        }
    }
}
