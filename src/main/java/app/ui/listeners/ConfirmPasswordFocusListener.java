/*
 * Focus listener on ChangePasswordView. When the field gains focus, it clears the error on
 * hintLayout. When the field loses focus, it sets the not-match error on hintLayout if the texts
 * in confirmPasswordLayout and hintLayout differ.
 */
package app.ui.listeners;

import android.view.View;

import com.evsanor.pressreader.android.accounts.settings.view.ChangePasswordView;
import com.evsanor.pressreader.android.hc.R;

public final class ConfirmPasswordFocusListener implements View.OnFocusChangeListener
{
    public final ChangePasswordView view;

    public ConfirmPasswordFocusListener(ChangePasswordView changePasswordView)
    {
        this.view = changePasswordView;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus)
    {
        ChangePasswordView changePasswordView = this.view;
        if (hasFocus)
        {
            changePasswordView.hintLayout.setError(null);
            return;
        }
        String password = changePasswordView.confirmPasswordLayout.getEditText().getText().toString();
        // The comparison is exact and case-sensitive with no trimming, so "abc" and "abc " differ;
        // a match sets no error.
        if (!password.equals(changePasswordView.hintLayout.getEditText().getText().toString()))
        {
            changePasswordView.hintLayout.setError(ChangePasswordView.getString(R.string.error_passwords_not_match));
        }
    }
}
