/*
 * Runs device and user authorization, then settles where data may be stored before reporting
 * success through the OnAuthorization callback and BaseChecker's ok(). check() either runs a
 * network check followed by a background device authorization when no services exist yet, or goes
 * straight to the storage step. The public authorize(username, ...) fetches service names for the
 * credentials, handleServices keeps those not yet activated for that user, and a single candidate
 * or the user's pick from a list leads to a per-service authorization task. Each background task
 * is stored in mTask so cancel() can stop it, and each onPostExecute drops its result when the
 * activity is finishing or the task was cancelled. Dialog buttons share a one-shot flag so that
 * only the first press acts.
 */
package com.evsanor.pressreader.android.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.evsanor.pressreader.android.GApp;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.catalog.Catalog;
import com.evsanor.pressreader.android.core.catalog.CatalogBase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DeviceAuthorizationChecker extends BaseChecker {

	/**
	 * Id handed to the activity's showDialog and dismissDialog; the activity's managed-dialog
	 * callbacks supply the progress dialog for this id.
	 */
	private static final int DLG_PROGRESS = 1;
	
	/**
	 * Holds the most recently started task, and every authorize variant overwrites it; check()
	 * reads its status and cancel() stops it.
	 */
	private AsyncTask mTask = null;
	
	private OnAuthorization mOnAuthorization;
	
	/**
	 * When true, a failed network check only notifies mOnDialogDisplayed instead of running the
	 * default failure handling.
	 */
	private boolean showWebDialogOnFailed;

	public DeviceAuthorizationChecker(Activity activity) {
	    // Defaults to the normal network-failure handling.
	    this(activity, false);
	}
	
	public DeviceAuthorizationChecker(Activity activity, boolean showWebDialogOnFailed) {
		super(activity);
		this.showWebDialogOnFailed = showWebDialogOnFailed;
	}
	
	/**
	 * Returns this so it can be chained with the other setters; with no callback set, authorized()
	 * does nothing.
	 */
	public DeviceAuthorizationChecker setAuthorization(OnAuthorization onAuthorization) {
		mOnAuthorization = onAuthorization;
		return this;
	}

	@Override
	public void cancel() {
		// cancel(true) may interrupt the worker thread; the isCancelled guard keeps a repeated
		// call from cancelling twice.
		if (mTask != null && !mTask.isCancelled())
			mTask.cancel(true);
	}

	@Override
	public void check() {
		// A PENDING or RUNNING task blocks a new run, so repeated check() calls never start
		// parallel authorizations; a FINISHED task or none lets it proceed.
		if (mTask == null || (mTask.getStatus() != AsyncTask.Status.PENDING && mTask.getStatus() != AsyncTask.Status.RUNNING)) {
			// With no known services the device must first be authorized over the network;
			// otherwise the storage step runs at once with shouldEnterLibrary false.
			if (Service.getServicesCount() == 0) {
				new NetworkConnectionChecker(mActivity) {
				    @Override
				    protected void onCheckFailed() {
				        // The web-dialog mode hands the failure to the listener only; the
				        // negative-result path from the base class is skipped.
				        if (showWebDialogOnFailed) {
				            if (mOnDialogDisplayed != null) {
				                mOnDialogDisplayed.onDialogDisplayed();
				            }
				        } else {
				            super.onCheckFailed();
				        }
				    }
				}.setPositiveResult(new OnPositiveResult() {
							@Override
							public void onPositiveResult() {
								// Device authorization starts only after the network check has
								// succeeded.
								authorize();
							}
						}).setNegativeResult(mOnNegativeResult)
						.setNegativeResultMessage(mNegativeResultMessage)
						.setOnDialogDisplayed(mOnDialogDisplayed).check();
			} else {
				defineStoragePolicy(false);
			}
		}
	}

	private void authorize() {
		// The result wraps either the Service returned by DeviceAuthorizationManager or the
		// exception thrown, so errors reach the UI thread and are rethrown by getResult().
		mTask = new AsyncTask<Void, Void, NDAsyncTaskResult<Service>>() {
			protected NDAsyncTaskResult<Service> doInBackground(Void... params) {
				NDAsyncTaskResult<Service> result;
				try {
					result = new NDAsyncTaskResult<Service>(
									DeviceAuthorizationManager
											.authorize());
				} catch (Exception ex) {
					result = new NDAsyncTaskResult<Service>(ex);
				}
				return result;
			}

			protected void onPostExecute(NDAsyncTaskResult<Service> result) {
				// Guards against touching UI after the activity started finishing or after
				// cancel() was called.
				if (mActivity.isFinishing() || isCancelled()) {
					return;
				}

				try {
					// We must call this method inside of try&catch block to get exception (if they
					// raised)
					// Note: if exception occurs, getResult() will rethrow it.
					if (result.getResult() != null) {
						// defineStoragePolicy may show a dialog and return at once, so catalog
						// loading can begin while that dialog is still waiting for an answer.
						defineStoragePolicy(true);
						startCatalogLoading(result.getResult());
                    } else {
						// A null service with no exception still counts as a failure and gets the
						// generic message.
						showDeviceAuthorizationErrorDialog(mActivity.getString(R.string.error_device_authorization));
					}
				} catch (IOException ioe) {
					ioe.printStackTrace();
					showDeviceAuthorizationErrorDialog(mActivity.getString(R.string.error_connection));
				} catch (HttpRequestHelper.ResponseException re) {
					re.printStackTrace();
					String message = re.getMessage();
					// An empty server message falls back to the generic text; for example, code
					// 403 with an empty message shows "403: " followed by the device authorization
					// error string.
					if (TextUtils.isEmpty(message)) {
						message = mActivity.getString(R.string.error_device_authorization);
					}
					showDeviceAuthorizationErrorDialog(re
							.getResponseErrorCode()
							+ ": " + message);
				} catch (Exception ex) {
					ex.printStackTrace();
					showDeviceAuthorizationErrorDialog(mActivity
							.getString(R.string.error_device_authorization));
				}
			}
		}.execute((Void) null);
	}
	
	/**
	 * Offers Retry, which reruns authorize(), or Cancel; show() sits in a try block so a failure
	 * to display is only logged.
	 */
	private void showDeviceAuthorizationErrorDialog(String message) {
		if (mActivity.isFinishing()) {
			return;
		}
		// Shared by the back-press cancel and both buttons, so the first of them wins and a double
		// tap cannot start two authorize tasks.
		final NDWrapper<Boolean> flag = new NDWrapper<Boolean>(false);
		try {
			new AlertDialog.Builder(mActivity).setMessage(message).setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// Pressing back is handled the same way as the Cancel button.
					if (!mActivity.isFinishing() && !flag.value) {
						flag.value = true;
						dialog.dismiss();
						cancel();
					}
					
				}
			}).setPositiveButton(mActivity.getString(R.string.btn_retry), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (!mActivity.isFinishing() && !flag.value) {
						flag.value = true;
						dialog.dismiss();
						authorize();
					}
				}
			}).setNegativeButton(mActivity.getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (!mActivity.isFinishing() && !flag.value) {
						flag.value = true;
						dialog.dismiss();
						cancel();
					}
				}
			}).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * dismissDialog throws IllegalArgumentException when no dialog was ever shown for this id;
	 * catching it lets this be called whether or not progress is visible.
	 */
	private void hideProgressDialog() {
		try {
			mActivity.dismissDialog(DLG_PROGRESS);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Posted through runOnUiThread, which runs at once when already on the UI thread, so this can
	 * be called from either thread.
	 */
	private void showAlertDialog(final String msg) {
		hideProgressDialog();
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				new AlertDialog.Builder(mActivity)
				.setTitle(R.string.error_dialog_title)
				.setMessage(msg)
				.setPositiveButton(mActivity.getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (!mActivity.isFinishing()) {
							dialog.dismiss();
						}
					}
				}).show();
			}
		});
	}
	
    /**
     * Protected so subclasses can override it; forwards shouldEnterLibrary to the registered
     * callback, if any.
     */
    protected void authorized(boolean shouldEnterLibrary) {
    	if (mOnAuthorization != null) {
    		mOnAuthorization.onAuthorization(shouldEnterLibrary);
    	}
	}
	
	/**
	 * User login entry point: shows progress, fetches the service names for the credentials in the
	 * background, then passes them to handleServices.
	 */
	public void authorize(final String username, final String password, final String clientName, final Bundle bundle) {
		if (mActivity.isFinishing()) {
			return;
		}
		mActivity.showDialog(DLG_PROGRESS);
		mTask = new AsyncTask<Void, Void, NDAsyncTaskResult<List<String>>>() {
			@Override
			protected NDAsyncTaskResult<List<String>> doInBackground(Void... params) {
				NDAsyncTaskResult<List<String>> result;
				try {
					result = new NDAsyncTaskResult<List<String>>(DeviceAuthorizationManager
							.getAvailableServices(username, password, clientName));
				} catch (Exception e) {
					result = new NDAsyncTaskResult<List<String>>(e);
				}
				return result;
			}

			protected void onPostExecute(NDAsyncTaskResult<List<String>> result) {
				if (mActivity.isFinishing() || isCancelled()) {
					return;
				}

				// One-shot guard shared by the Retry and Cancel buttons of the connection dialog.
				final NDWrapper<Boolean> flag = new NDWrapper<Boolean>(false);
				List<String> servicesList = null;
				// We must call this method inside of try&catch block to get
				// exception (if they raised)
				// Note: if exception occurs, getResult() will rethrow it.
				try {
					// On any exception servicesList stays null, which handleServices treats as an
					// already reported failure.
					servicesList = result.getResult();
				} catch (IOException ex) {
					ex.printStackTrace();
					// Progress is hidden before the connection dialog; Retry restarts the whole
					// flow, which shows progress again.
					hideProgressDialog();
					new AlertDialog.Builder(mActivity)
							.setMessage(mActivity.getString(R.string.error_connection))
							.setCancelable(false)
							.setPositiveButton(mActivity.getString(R.string.btn_retry),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											if (!mActivity.isFinishing() && !flag.value) {
												flag.value = true;
												authorize(username, password, clientName, bundle);
											}
										}
									})
							.setNegativeButton(mActivity.getString(R.string.btn_cancel),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											if (!mActivity.isFinishing() && !flag.value) {
												flag.value = true;
												dialog.cancel();
												DeviceAuthorizationChecker.this.cancel();
											}
										}
									}).show();
				} catch (Exception ex) {
					ex.printStackTrace();
					showAlertDialog(mActivity.getString(R.string.error_user_authorization));
					// Only non-connection failures are logged to analytics here.
					GoogleAnalytics.view("/pressreader/settings/authorize/authorize_button/unsuccessfull");
				}

				if (!mActivity.isFinishing() && !isCancelled()) {
					// After an error servicesList is null, so this call only hides progress again.
					handleServices(username, password, clientName, servicesList);
				}
			}
		}.execute((Void) null);
	}

	public void handleServices(final String username, final String password,
			final String clientName, List<String> servicesList) {
		// A null list means the fetch failed.
		if (servicesList == null) {
			hideProgressDialog();
			// no alert here, the error has already been reported by the caller
		} else {
			Service service;
			final NDWrapper<Boolean> flag = new NDWrapper<Boolean>(false);

			List<String> activeServicesList = null;
			// A name becomes a candidate when no local Service exists for it, it is not explicitly
			// activated, or it is activated for another user name, compared case-insensitively;
			// for example, a service activated for "bob" is skipped when username is "Bob" but
			// kept when it is "alice".
			for (String serviceName : servicesList) {
				service = Service.get(serviceName);
				if (service == null
						|| !service.isExplicitlyActivated()
						|| !service.getUserName()
								.equalsIgnoreCase(username)) {
					// In the smart edition only the app's own service name can be a candidate.
					if (GeneralInfo.isSmartEdition()) {
						if (serviceName.equals(mActivity.getString(R.string.service_name))) {
							// The list is created lazily, so null means no candidates at all.
							if (activeServicesList == null) {
								activeServicesList = new ArrayList<String>();
							}
							activeServicesList.add(serviceName);
						}
					} else {
						if (activeServicesList == null) {
							activeServicesList = new ArrayList<String>();
						}
						activeServicesList.add(serviceName);
					}
				}
			}

			if (!mActivity.isFinishing()) {
				// Null candidates with a non-empty input means every service is already activated
				// for this user; an empty input list ends with no alert.
				if (activeServicesList == null) {
					hideProgressDialog();
					if (servicesList != null && servicesList.size() > 0) {
						showAlertDialog(mActivity
								.getString(R.string.error_user_name_is_already_activated));
					}
				} else if (activeServicesList.size() == 1) {
				        // With exactly one candidate, progress stays visible and authorization
				        // proceeds with no selection dialog.
				        authorize(username, password, clientName, activeServicesList.get(0));
				} else {
					hideProgressDialog();
					// The array is captured by the click listener, so the index it receives maps
					// straight to a service name.
					final String[] items = activeServicesList.toArray(new String[activeServicesList.size()]);
					new AlertDialog.Builder(mActivity)
						.setTitle(mActivity.getString(R.string.authorization_select_service))
						.setItems(items, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								if (!mActivity.isFinishing() && !flag.value) {
									flag.value = true;
									dialog.dismiss();
									authorize(username, password, clientName, items[which]);
								}
							}
						}).show();
				}
			}
		}
	}
	
	/**
	 * Authorizes the given service with the credentials; unlike check(), it starts a new task
	 * without looking at the state of mTask.
	 */
	private void authorize(final String username, final String password, final String clientName, final String serviceId) {
	    if (!mActivity.isFinishing()) {
            mActivity.showDialog(DLG_PROGRESS);
            mTask = new AsyncTask<Void, Void, NDAsyncTaskResult<Service>>() {
                @Override
                protected NDAsyncTaskResult<Service> doInBackground(Void... params) {
                    NDAsyncTaskResult<Service> result;
                    try {
                        // When the service already exists locally as explicitly activated, it is
                        // made active and the device deauthorized before authorizing again with
                        // the credentials.
                        Service service = Service.get(serviceId);
                        if (service != null && service.isExplicitlyActivated()) {
                            service.setActive();
                            DeviceAuthorizationManager.deauthorize();
                        }
                        result = new NDAsyncTaskResult<Service>(
                                        DeviceAuthorizationManager.authorize(serviceId, username, password, clientName));
                        
                    } catch (Exception e) {
                        result = new NDAsyncTaskResult<Service>(e);
                    }
                    return result;
                }
    
                protected void onPostExecute(NDAsyncTaskResult<Service> result) {
                    if (mActivity.isFinishing() || isCancelled()) {
                        return;
                    }
                    // One-shot guard for the buttons of whichever error dialog is shown below.
                    final NDWrapper<Boolean> flag = new NDWrapper<Boolean>(false);
                    Service service = null;

                    // We must call this method inside of try&catch block to get exception (if they
                    // raised)
                    // Note: if exception occures, getResult() will rethrow it.
                    try {
                        
                        // On any exception service stays null, so the success step at the end is
                        // skipped.
                        service = result.getResult();
    
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        // Retry reruns the same service authorization; progress is hidden only
                        // after this dialog is shown.
                        new AlertDialog.Builder(mActivity)
                                .setMessage(mActivity.getString(R.string.error_connection))
                                .setCancelable(false)
                                .setPositiveButton(mActivity.getString(R.string.btn_retry),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (!mActivity.isFinishing() && !flag.value) {
                                                    flag.value = true;
                                                    authorize(username, password, clientName, serviceId);
                                                }
                                            }
                                        })
                                .setNegativeButton(mActivity.getString(R.string.btn_cancel),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (!mActivity.isFinishing() && !flag.value) {
                                                    flag.value = true;
                                                    dialog.cancel();
                                                    DeviceAuthorizationChecker.this.cancel();
                                                }
                                            }
                                        }).show();
                        
                    } catch (HttpRequestHelper.ResponseException re) {
                        re.printStackTrace();
    
                        // Codes 200 and 201 get dedicated messages; any other code gets a
                        // Retry/Cancel dialog.
                        switch (re.getResponseErrorCode()) {
                            case 200:
                                showAlertDialog(mActivity.getString(R.string.error_response_200));
                                break;
                            case 201:
                                showAlertDialog(mActivity.getString(R.string.error_response_201));
                                break;
                            default:
                                new AlertDialog.Builder(mActivity)
                                        .setMessage(mActivity.getString(R.string.error_user_authorization))
                                        .setCancelable(false)
                                        .setPositiveButton(mActivity.getString(R.string.btn_retry),
                                                new DialogInterface.OnClickListener() {
                                                    // The Retry button here only dismisses the dialog
                                                    // and starts no request.
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        if (!mActivity.isFinishing() && !flag.value) {
                                                            flag.value = true;
                                                            dialog.dismiss();
                                                        }
                                                    }
                                                })
                                        .setNegativeButton(mActivity.getString(R.string.btn_cancel),
                                                new DialogInterface.OnClickListener() {
    
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        if (!mActivity.isFinishing() && !flag.value) {
                                                            flag.value = true;
                                                            dialog.cancel();
                                                            DeviceAuthorizationChecker.this.cancel();
                                                        }
                                                    }
                                                }).show();
                                // Only the default branch is logged to analytics; codes 200 and
                                // 201 are not.
                                GoogleAnalytics.view("/pressreader/settings/authorize/authorize_button/unsuccessfull");
                        }
    
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        new AlertDialog.Builder(mActivity)
                                .setMessage(mActivity.getString(R.string.error_user_authorization))
                                .setCancelable(false)
                                .setPositiveButton(mActivity.getString(R.string.btn_retry),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (!mActivity.isFinishing() && !flag.value) {
                                                    flag.value = true;
                                                    dialog.dismiss();
                                                }
                                            }
                                        })
                                .setNegativeButton(mActivity.getString(R.string.btn_cancel),
                                        new DialogInterface.OnClickListener() {
    
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (!mActivity.isFinishing() && !flag.value) {
                                                    flag.value = true;
                                                    dialog.cancel();
                                                    DeviceAuthorizationChecker.this.cancel();
                                                }
                                            }
                                        }).show();
                        GoogleAnalytics.view("/pressreader/settings/authorize/authorize_button/unsuccessfull");
                    }
    
                    // Runs after every outcome, including after an error dialog is shown.
                    hideProgressDialog();
    
                    // Success requires a service that is explicitly activated; this path calls
                    // authorized(true) but neither checks storage policy nor calls ok().
                    if (service != null && service.isExplicitlyActivated()) {
                        Catalog.getCatalog(service);
                        authorized(true);
                    }
                }
            }.execute((Void) null);
	    }
	}
    
	/**
	 * Asks about internal storage only when external storage is not writable and the saved setting
	 * is false; both answers store the choice and continue with authorized() then ok(). Answering
	 * No stores false, so the next call asks again.
	 */
	private void defineStoragePolicy(final boolean shouldEnterLibrary) {
		if (!DataStorageHelper.isExternalStorageWriteable() && !GApp.sInstance.getUserSettings().isInternalStorageAvailable()) {
			// The available space of the internal directory is formatted as a plain decimal string
			// for the message.
			final String spaceStrAvailable = Long.toString(DataStorageHelper.getAvailableSpace(DataStorageHelper.getInternalDir()));
			
			final String message = mActivity.getString(R.string.dlg_confirm_use_internal_memory, spaceStrAvailable); 

			final NDWrapper<Boolean> flag = new NDWrapper<Boolean>(false);
			new AlertDialog.Builder(mActivity)
					.setCancelable(false)
					.setMessage(message)
					.setPositiveButton(R.string.btn_yes,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									if (!mActivity.isFinishing() && !flag.value) {
										flag.value = true;
										dialog.cancel();
										GApp.sInstance.getUserSettings().setInternalStorageAvailable(true);
										authorized(shouldEnterLibrary);
										ok();
									}
								}
							})
					.setNegativeButton(R.string.btn_no,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									if (!mActivity.isFinishing() && !flag.value) {
										flag.value = true;
										dialog.cancel();
										GApp.sInstance.getUserSettings().setInternalStorageAvailable(false);
										authorized(shouldEnterLibrary);
										ok();
									}
								}
							}).show();
		} else {
			// No question is needed, so success is reported at once.
			authorized(shouldEnterLibrary);
			ok();
		}
	}
	
	private void startCatalogLoading(Service service) {
		CatalogBase catalog = Catalog.getCatalog(service);
		// Starts an update only when the catalog exists, is empty and is not already updating,
		// which avoids starting a second update for the same catalog.
		if (catalog != null && catalog.isEmpty() && !catalog.isUpdating()) {
			catalog.update();
		}
	}
	
	/**
	 * shouldEnterLibrary is true after a device or service authorization succeeds, and false when
	 * check() found services already present.
	 */
	public interface OnAuthorization {
		void onAuthorization(boolean shouldEnterLibrary);
	}

}
