/*
 * Collects an email and password in a dialog and passes them to a registered listener. onCreate
 * inflates the layout, finds the fields and wires the confirm button. A click trims and checks
 * both inputs. Only when both are non-empty does it lock the form (button hidden, progress shown,
 * fields disabled) and then call onConfirm. The caller reports the outcome through setError and
 * restores the form with unlock, since nothing in the click path re-enables it.
 */
package com.evsanor.pressreader.android.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evsanor.pressreader.android.R;

public class InstapaperCredentialsDialog extends Dialog {

    public interface DialogListener {
        void onConfirm(String email, String password);
    }

    private DialogListener mListener;

    private View mRootView;

    private EditText mEmail;

    private EditText mPassword;

    private TextView mErrorView;

    private View mProgressBar;

    private Button mConfirm;

    public InstapaperCredentialsDialog(Context context) {
        super(context);
    }

    public static InstapaperCredentialsDialog create(Context context) {
        InstapaperCredentialsDialog dialog = new InstapaperCredentialsDialog(context);

        return dialog;
    }

    public void setListener(DialogListener listener) {
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // The layout is inflated without a parent, so its size comes from the LayoutParams passed
        // to setContentView: full width, height of the content.
        mRootView = layoutInflater.inflate(R.layout.instapaper_credentials, null);
        setContentView(mRootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        setTitle(R.string.instapaper);

        mEmail = (EditText) mRootView.findViewById(R.id.instapepr_email);

        mPassword = (EditText) mRootView.findViewById(R.id.instapepr_password);

        mErrorView = (TextView) mRootView.findViewById(R.id.authorization_error);

        mProgressBar = mRootView.findViewById(R.id.progress_bar);

        mConfirm = (Button) mRootView.findViewById(R.id.btn_confirm);

        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at click time, so setListener may be called after the
                // dialog is shown. With no listener, a click does nothing at all, not even
                // validation.
                DialogListener listener = mListener;

                if (listener != null) {
                    try {
                        String login = mEmail.getText().toString().trim();
                        String password = mPassword.getText().toString().trim();

                        // A message from an earlier attempt is removed before the new checks, so
                        // only the current problem is shown.
                        clearErrors();

                        // The email is checked first, so with both fields empty only the
                        // empty-email message appears.
                        if (login.length() == 0)
                            setError(R.string.error_empty_email);
                        else if (password.length() == 0)
                            setError(R.string.error_empty_password);
                        else {
                            // The form is locked before the callback runs, so a second tap cannot
                            // send another request until the caller calls unlock.
                            mConfirm.setVisibility(View.GONE);
                            mProgressBar.setVisibility(View.VISIBLE);
                            mEmail.setEnabled(false);
                            mPassword.setEnabled(false);

                            mListener.onConfirm(login, password);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Takes a string resource id and shows the error line, which clearErrors hides again.
     */
    public void setError(int message) {
        mErrorView.setText(message);
        mErrorView.setVisibility(View.VISIBLE);
    }

    public void setError(String message) {
        mErrorView.setText(message);
        mErrorView.setVisibility(View.VISIBLE);
    }

    public void clearErrors() {
        mErrorView.setText("");
        mErrorView.setVisibility(View.GONE);
    }

    /**
     * Reverses the lock applied on confirm; any error text stays as it is.
     */
    public void unlock() {
        mConfirm.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        mEmail.setEnabled(true);
        mPassword.setEnabled(true);
    }
}
