/*
 * Collects a user name, password and device name (prefilled with the system model) and submits
 * them for device authorization. A tap on the authorize button first runs a network check, and
 * only on success does authorize() check the fields and start a DeviceAuthorizationChecker. That
 * checker is kept in mChecker so that cancelling the progress dialog can stop it. Both its
 * authorization callback and its negative result lead to finished(), which may open the local
 * store before closing. On large screens the window gets a fixed width, and a touch outside it
 * closes the activity.
 */
package com.evsanor.pressreader.android;

import app.actions2.IdleTimeoutActivity;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.evsanor.pressreader.android.core.BaseChecker;
import com.evsanor.pressreader.android.core.DeviceAuthorizationChecker;
import com.evsanor.pressreader.android.core.GeneralInfo;
import com.evsanor.pressreader.android.core.GlobalConfiguration;
import com.evsanor.pressreader.android.core.GoogleAnalytics;
import com.evsanor.pressreader.android.core.NetworkConnectionChecker;

public class Authorization extends IdleTimeoutActivity implements View.OnClickListener {
    // Request Codes
    public static final int BACK_TO_STORE = 1;

    /**
     * Dialog id that onCreateDialog builds and hideProgressDialog dismisses.
     */
    private static final int DLG_PROGRESS = 1;
    
    /**
     * Stays null until the first authorize() call, so the cancel listener checks for null before
     * cancelling.
     */
    private DeviceAuthorizationChecker mChecker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GoogleAnalytics.view("/pressreader/settings/authorize");
        setTitle(getString(R.string.menu_authorize));
        setContentView(R.layout.authorization);

        // On larger screens show the activity as a fixed-width dialog
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 && GlobalConfiguration.SCREEN_SIZE > Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            // Converts 600 dp to pixels: at density 2.0 the width is 1200 px, while the height
            // wraps the content. This applies only above API level 10 and on screens larger than
            // normal.
            getWindow().setLayout((int)(600 * getResources().getDisplayMetrics().density),  WindowManager.LayoutParams.WRAP_CONTENT);
        }

        EditText textView = (EditText)findViewById(R.id.authorization_client_name);
        textView.setText(GeneralInfo.getSystemModel());
        // Puts the cursor after the prefilled model name so the user can edit or extend it.
        textView.setSelection(textView.getText().length());

        findViewById(R.id.authorization_btn_authorize).setOnClickListener(this);
        ((TextView)findViewById(R.id.authorization_text_view)).setText(String.format(getString(R.string.authorization_text),
                getString(R.string.service_name)));
        ((TextView)findViewById(R.id.authorization_text_view)).setText(String.format(getString(R.string.authorization_text),
                getString(R.string.smart_edition_name)));
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        case DLG_PROGRESS:
            // Progress dialog comes from the app's shared notification helper, with an empty title
            // and the processing message.
            Dialog progressDlg =  GApp.sInstance
                    .getUserNotification()
                    .showProgressDialog(this, "", getString(R.string.dlg_processing), false, false,
                            null);
            // Cancelling stops the running authorization request as well as hiding the dialog, so
            // no result arrives later for a dismissed screen.
            progressDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
                
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (mChecker!= null) {
                        mChecker.cancel();
                    }
                    hideProgressDialog();
                }
            });
            progressDlg.setCancelable(true);
            // Only the back key can cancel it; a tap outside the dialog does not.
            progressDlg.setCanceledOnTouchOutside(false);
            return progressDlg;
        default:
            return super.onCreateDialog(id);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Samsung devices skip this check and keep all touches inside the activity.
        if (!GeneralInfo.isSamsungDevice()) {
            Rect dialogBounds = new Rect();
            getWindow().getDecorView().getHitRect(dialogBounds);
            // Compares the touch point with the window's decor view bounds. Only the ACTION_DOWN
            // of a touch outside them closes the activity, and the event is still passed on below.
            if (!dialogBounds.contains((int) ev.getX(), (int) ev.getY())) {
                // Tapped outside so we finish the activity
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    finish();
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    // --------------------------------------------------
    // EVENT HANDLERS
    @Override
    public void onClick(View iv) {
        switch (iv.getId()) {
        case R.id.authorization_btn_authorize:
            // Checks connectivity before any field is read: a positive result continues to
            // authorize(), and a negative one closes the screen.
            new NetworkConnectionChecker(this)
                .setPositiveResult(new BaseChecker.OnPositiveResult() {
                    
                    @Override
                    public void onPositiveResult() {
                        authorize();
                        
                    }
                })
                .setNegativeResult(new BaseChecker.OnNegativeResult() {
                    
                    @Override
                    public void onNegativeResult() {
                        finish();
                    }
                })
                .check();
            break;
        }
    }

    private void authorize() {
        // The network check answers through a callback, so the activity may already be closing
        // when authorize() runs.
        if (isFinishing()) {
            return;
        }
        // Check that authorization fields are filled
        String username = ((EditText)findViewById(R.id.authorization_user_name)).getText().toString();
        // Fields are checked in order (user name, password, device name), and the first empty one
        // shows its error and stops the submission.
        if (TextUtils.isEmpty(username)) {
            showAlertDialog(getString(R.string.error_empty_username));
            return;
        }
        
        String password = ((EditText)findViewById(R.id.authorization_password)).getText().toString();
        if (TextUtils.isEmpty(password)) {
            showAlertDialog(getString(R.string.error_empty_password));
            return;
        }
        
        String devicetname = ((EditText)findViewById(R.id.authorization_client_name)).getText().toString();
        if (TextUtils.isEmpty(devicetname)) {
            showAlertDialog(getString(R.string.error_empty_clientname));
            return;
        }
        
        GoogleAnalytics.view("/pressreader/settings/authorize/authorize_button");
        // Both the authorization callback, whatever its isAuthorized value, and the negative
        // result go to finished(), so the screen closes either way.
        mChecker = new DeviceAuthorizationChecker(this)
            .setAuthorization(new DeviceAuthorizationChecker.OnAuthorization() {
                
                @Override
                public void onAuthorization(boolean isAuthorized) {
                    finished();
                    
                }
            });
        mChecker.setNegativeResult(new BaseChecker.OnNegativeResult() {
            @Override
            public void onNegativeResult() {
                finished();
            }
        });
        mChecker.authorize(username, password, devicetname, null);
    }

    /**
     * The checker callbacks may not run on the UI thread, so the navigation and finish() are
     * posted to it.
     */
    private void finished() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The extra is false when absent, so only callers that set "toLocalStore" get the
                // store opened before this screen closes.
                if (getIntent().getBooleanExtra("toLocalStore", false)) {
                    Intent localstore = GApp.sInstance.getPageController().getLocalStore();
                    startActivity(localstore);
                }
                finish();
            }
        });
    }
    
    private void showAlertDialog(String req) {
        // Hides any progress dialog first so the error is not covered by it.
        hideProgressDialog();
        // The alert can't be cancelled; OK just dismisses it, leaving the form open for
        // correction.
        new AlertDialog.Builder(this)
                .setTitle(R.string.error_dialog_title)
                .setMessage(req)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.btn_ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        }).show();
    }
    
    private void hideProgressDialog() {
        // dismissDialog throws IllegalArgumentException when no dialog with this id was ever
        // shown, which is why the exception is caught and only logged.
        try {
            dismissDialog(DLG_PROGRESS);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
    
    public void onRegisterBtnClicked(View v) {
        // Same registration intent as the static register(), but started from this activity.
        startActivity(GApp.sInstance.getPageController().getRegistrationIntent());
    }


	/**
	 * Opens registration: the in-app form, or the web page for a smart edition set up for it.
	 */
	public static void register(Activity activity) {
		// Takes the activity as a parameter, so other screens can open registration without an
		// Authorization instance.
		activity.startActivity(GApp.sInstance.getPageController().getRegistrationIntent());
	}
}
