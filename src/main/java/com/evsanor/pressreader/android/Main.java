/*
 * Checks that the user may proceed, then makes sure resources are downloaded before opening the
 * library and finishing. onCreate picks the checker: an SSOAuthorizationChecker when SSO is
 * enabled, otherwise a DeviceAuthorizationChecker. onResume starts it through invokeRunner. The
 * checker's callbacks pass a continuation to downloadResources. The continuation runs at once if
 * every resource is present; otherwise it waits in resourcesDownloadedRunnable until the shared
 * downloader calls onResourceDownloaded. The flags mPaused and mWelcomeStarted decide whether a
 * continuation may start the library. While an error dialog is up, errorDisplayed keeps
 * invokeRunner from rechecking, and Retry on that dialog runs the whole sequence again.
 */
package com.evsanor.pressreader.android;

import app.actions2.IdleTimeoutActivity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.evsanor.pressreader.android.core.BaseChecker;
import com.evsanor.pressreader.android.core.DeviceAuthorizationChecker;
import com.evsanor.pressreader.android.core.GeneralInfo;
import com.evsanor.pressreader.android.core.NetworkConnectionChecker;
import com.evsanor.pressreader.android.core.resources.ResourceUrlDownloader;
import com.evsanor.pressreader.android.samsung.SSOAccount;
import com.evsanor.pressreader.android.samsung.SSOAuthorizationChecker;
import com.evsanor.pressreader.android.view.WebViewDialog;

public class Main extends IdleTimeoutActivity implements ResourceUrlDownloader.ResourceUrlDownloaderListener, TrialController.TrialListener{
	/**
	 * Shown while checking and downloading, and hidden when an error or offline dialog appears.
	 */
	private ProgressBar progressBar;
	public static final int ACTIVITY_MY_LIBRARY = 0;
	public static final int ACTIVITY_STORE = 1;
	public static final int ACTIVITY_SETTINGS = 2;
	/**
	 * Set in onCreate on both branches, so onDestroy, invokeRunner and onActivityResult can use it
	 * without a null check.
	 */
	private BaseChecker mChecker;
	/**
	 * True while a retry/cancel dialog is shown; invokeRunner then skips the check so that resume
	 * or network changes do not start a second run under the dialog.
	 */
	private boolean errorDisplayed;
	/**
	 * Set only by the device authorization callback once it starts the library, so the
	 * positive-result continuation does not start it again.
	 */
	private boolean mWelcomeStarted;
	/**
	 * True between onPause and onResume; continuations check it so that no activity is started
	 * while this one is in the background.
	 */
	private boolean mPaused;	
	private WebViewDialog mOffLineDialog;
	/**
	 * Pending continuation waiting for the downloader. It is cleared before each new run and on
	 * every error, and it is run at most once.
	 */
	private Runnable resourcesDownloadedRunnable;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.main);
		
		// With SSO enabled, a successful check moves on to resources and the library, and a
		// failure shows the connection retry/cancel dialog.
		if (SSOAccount.isEnabled()) {
		    mChecker = new SSOAuthorizationChecker(this);
		    mChecker.setPositiveResult(new BaseChecker.OnPositiveResult() {
                @Override
                public void onPositiveResult() {
                    downloadResources(new Runnable() {

                        @Override
                        public void run() {
                            if (!mPaused && !mWelcomeStarted) {
                                startActivity(GApp.sInstance.getPageController().getMyLibrary());
                                finish();
                            }
                        }
                    });
                }
            });
		    mChecker.setNegativeResult(new BaseChecker.OnNegativeResult() {
                @Override
                public void onNegativeResult() {
                    retryCancel();
                }
            });
		} else {
		    initDeviceAuthorizationChecker();
		}
		progressBar = (ProgressBar) findViewById(R.id.progressBar);		
	}
	
	private void createOffLineDialog() {
        dismissOffLineDialog();
        // Offline content comes from a raw resource, and it can only be closed by dismissal, which
        // finishes the activity.
        mOffLineDialog = new WebViewDialog(this, R.raw.alert_offline);
        mOffLineDialog.setCancelable(false);
        mOffLineDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        mOffLineDialog.show();
    }

    private void dismissOffLineDialog() {
        if (mOffLineDialog != null) {
            // Removes the listener before dismissing, so a dismissal made by code does not finish
            // the activity the way a user dismissal does.
            mOffLineDialog.setOnDismissListener(null);
            mOffLineDialog.dismiss();
        }
    }
    
	@Override
	public void onDestroy() {
		// The downloader is shared app-wide, so the listener is cleared to stop callbacks from
		// reaching a destroyed activity.
		GApp.sInstance.getResourceUrlDownloader().listener = null;
		resourcesDownloadedRunnable = null;
		mChecker.destroy();
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		GApp.sInstance.getTrialController().addListener(this);
		mPaused = false;
		// Every resume restarts the whole check, so returning to this screen re-verifies access.
		invokeRunner();		
	}

	private void invokeRunner() {
        dismissOffLineDialog();
        // Any continuation from an earlier run is dropped, so only this run's result can start the
        // library.
        resourcesDownloadedRunnable = null;
		// Registers again on each run because onDestroy clears the listener and another screen may
		// have taken it.
		GApp.sInstance.getResourceUrlDownloader().listener = this;
		if (!errorDisplayed) {
		    progressBar.setVisibility(View.VISIBLE);
		    mChecker.check();
		}
	}
	
	private void initDeviceAuthorizationChecker() {
	    mChecker = new DeviceAuthorizationChecker(this, true);
	    // When the checker shows its own dialog, the spinner is hidden and the offline dialog is
	    // shown.
	    mChecker.setOnDialogDisplayed(new BaseChecker.OnDialogDisplayed() {
            @Override
            public void onDialogDisplayed() {
                progressBar.setVisibility(View.GONE);
                createOffLineDialog();
            }
        });
        ((DeviceAuthorizationChecker)mChecker).setAuthorization(new DeviceAuthorizationChecker.OnAuthorization() {
            
            @Override
            public void onAuthorization(final boolean isAuthorized) {
                downloadResources(new Runnable() {
                    public void run() {
                        // Opens the library only when not a smart edition, not paused and
                        // authorized. In a smart edition this path never starts it and leaves that
                        // to the positive result.
                        if (!GeneralInfo.isSmartEdition() && !mPaused && isAuthorized) {
                            mWelcomeStarted = true;
                            startActivity(GApp.sInstance.getPageController().getMyLibrary());
                            finish();
                        }
                    }
                    
                });
            }
        })
        .setPositiveResult(new BaseChecker.OnPositiveResult() {
            
            @Override
            public void onPositiveResult() {
                downloadResources(new Runnable() {

                    @Override
                    public void run() {
                        if (!mPaused && !mWelcomeStarted) {
                            startActivity(GApp.sInstance.getPageController().getMyLibrary());
                            finish();
                        }
                    }
                });
            }
        })
        .setNegativeResult(new BaseChecker.OnNegativeResult() {
            
            @Override
            public void onNegativeResult() {
                finish();                
            }
        })
        .setNegativeResultMessage(getResources().getString(R.string.dlg_authorization_required));
	}
	
	private void downloadResources(Runnable runnable) {
	    resourcesDownloadedRunnable = null;
        // Example: with resources missing, the runnable is stored and onResourceDownloaded runs it
        // later. With everything present, it runs now, and the download calls below are still
        // made.
        if (!GApp.sInstance.getResourceUrlDownloader().isDownloadedAll(true)) {
            resourcesDownloadedRunnable = runnable;
        } else {
            if (runnable != null) {
                runnable.run();
            }
        }
        GApp.sInstance.getResourceUrlDownloader().download(true);
        GApp.sInstance.getResourceUrlDownloader().downloadSettingsConfig();
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	    GApp.sInstance.getTrialController().removeListener(this);
	    mPaused = true;
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
        // A "tab" extra other than -1 sends the user onward. Tab 1 (store) starts the local store
        // and then the library, while any other tab starts only the library; both cases finish
        // this activity.
        if (intent.getIntExtra("tab", -1) != -1) {
            switch (intent.getIntExtra("tab", -1)) {
            case ACTIVITY_STORE:
                startActivity(GApp.sInstance.getPageController().getLocalStore());
                break;
            }
            startActivity(GApp.sInstance.getPageController().getMyLibrary());
            finish();
        }
	}
	
    public void onResourceDownloaded() {
        runOnUiThread(new Runnable() {
			public void run() {
				// A download report that still leaves resources missing counts as a connection
				// failure.
				if(!GApp.sInstance.getResourceUrlDownloader().isDownloadedAll(true)) {
                    retryCancel();
                } else if (resourcesDownloadedRunnable != null) {
                    resourcesDownloadedRunnable.run();
                    // Cleared after running, so a later report does not start the library a second
                    // time.
                    resourcesDownloadedRunnable = null;
				}
			}
		});
	}
	
	/**
	 * Shows the downloader's error message with Retry and Cancel. Retry clears the flag and runs
	 * invokeRunner again, while Cancel or back finishes the activity.
	 */
	public void onError(final String error) {
        runOnUiThread(new Runnable() {
			public void run() {
                resourcesDownloadedRunnable = null;
				progressBar.setVisibility(View.GONE);
				// Skips the dialog when the activity is already closing, since there is no window
				// left to show it on.
				if (!isFinishing()){
					errorDisplayed = true;
					AlertDialog dialog = new AlertDialog.Builder(Main.this)
											.setMessage(error)
											.setCancelable(true)
											.setOnCancelListener(new DialogInterface.OnCancelListener() {
												public void onCancel(DialogInterface dialog) {
													errorDisplayed = false;
													finish();
												}
											})
											.setPositiveButton(GApp.sInstance.getString(R.string.btn_retry), new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {
													errorDisplayed = false;
													dialog.dismiss();
													invokeRunner();
												}
											})
											.setNegativeButton(GApp.sInstance.getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {
													errorDisplayed = false;
													dialog.dismiss();
													finish();
												}
											}).create();
					// Any dismissal resets the flag, including the one that Retry makes before it
					// calls invokeRunner.
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						public void onDismiss(DialogInterface dialog) {
							errorDisplayed = false;
						}
					});
					dialog.show();
				}
			}
		});
	}
	
	/**
	 * Same retry/cancel flow as onError, with the fixed connection error message. It is used for
	 * SSO failures and for resources still missing after a download report.
	 */
	private void retryCancel() {
	    resourcesDownloadedRunnable = null;
        progressBar.setVisibility(View.GONE);
        if (!isFinishing()){
            errorDisplayed = true;
            AlertDialog dialog = new AlertDialog.Builder(Main.this)
                                    .setMessage(GApp.sInstance.getString(R.string.error_connection))
                                    .setCancelable(true)
                                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                        public void onCancel(DialogInterface dialog) {
                                            errorDisplayed = false;
                                            finish();
                                        }
                                    })
                                    .setPositiveButton(GApp.sInstance.getString(R.string.btn_retry), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            errorDisplayed = false;
                                            dialog.dismiss();
                                            invokeRunner();
                                        }
                                    })
                                    .setNegativeButton(GApp.sInstance.getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            errorDisplayed = false;
                                            dialog.dismiss();
                                            finish();
                                        }
                                    }).create();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    errorDisplayed = false;
                }
            });
            dialog.show();
        }	    
	}
	
	@Override
    public void onNetworkChanged() {
	    // Restarts the check only when a network is now available; losing the network does nothing
	    // here.
	    if (NetworkConnectionChecker.isNetworkAvailable()) {
            invokeRunner();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every result to whichever checker onCreate created.
        mChecker.onActivityResult(requestCode, resultCode, data);
    }
}
