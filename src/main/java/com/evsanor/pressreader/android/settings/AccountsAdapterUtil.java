/*
 * Supplies the account rows shared by the list adapter and the preference fragment. There is one
 * row per service from a snapshot of Service.getServices, then two action rows: sign in and sign
 * up, or authorize and register when SSO is off. updateAll refreshes the snapshot and tells the
 * listener, which callers use to redraw. When SSO is off, clicking a service row asks to
 * deauthorize and, after a network check, runs the deauthorization in the background. Clicking an
 * action row starts the matching sign-in or registration screen.
 */
package com.evsanor.pressreader.android.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.evsanor.pressreader.android.GApp;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.BaseChecker;
import com.evsanor.pressreader.android.core.DeviceAuthorizationManager;
import com.evsanor.pressreader.android.core.GeneralInfo;
import com.evsanor.pressreader.android.core.NDWrapper;
import com.evsanor.pressreader.android.core.NetworkConnectionChecker;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.samsung.SSOAccount;
import com.evsanor.pressreader.android.samsung.SSORegistrationActivity;

public class AccountsAdapterUtil {
	private Activity activity;
	public Listener listener;
	private Object[] mServices;

	public AccountsAdapterUtil(Activity activity) {
		this.activity = activity;
		// Runs before any listener can be assigned, so construction only loads the snapshot.
		updateAll();
	}

	public int getCount() {
		// The two extra rows follow the services: with 3 services, positions 0 to 2 are services,
		// 3 is sign in or authorize, and 4 is sign up or register.
		return 2 + mServices.length;
	}

	public void updateAll() {
		mServices = Service.getServices().toArray();
		if(listener != null) {
			listener.onUpdateData();
		}
	}

	public SettingsItem bindItem(int position) {
		SettingsItem settingsItem = new SettingsItem();
		settingsItem.position = position;
		
		int total = mServices.length;
		// position == total picks the first action row, and any later position picks the second.
		if (position >= total) {
			if( SSOAccount.isEnabled() ){
				settingsItem.title = GApp.sInstance.getString(position == total ? R.string.sign_in
						: R.string.sign_up);
			} else {
				settingsItem.title = GApp.sInstance.getString(position == total ? R.string.menu_authorize
						: R.string.btn_register);
			}

			settingsItem.summarry = GApp.sInstance.getString(position == total ? R.string.menu_authorize_summary
					: R.string.menu_register_summary);

			// In the smart edition both action rows are enabled only while the first service is
			// implicitly activated.
			if (GeneralInfo.isSmartEdition()) {
				Service service = (Service) mServices[0];
				settingsItem.enabled = settingsItem.enabledTitle = service.isImplicitlyActivated();
			}
			
		} else {
			Service service = (Service) mServices[position];
			settingsItem.title = service.getName();
			settingsItem.summarry = service.getUserName();
			settingsItem.tag = service;
			settingsItem.enabled = service.isExplicitlyActivated();

			if (GeneralInfo.isSmartEdition()) {
				settingsItem.enabledTitle = settingsItem.enabled;
			}
		}

		return settingsItem;
	}

	public void onListItemClick(int position, final Object tag, boolean isEnabled) {
		if (tag != null && tag instanceof Service) {
			// The flag lets only the first button press in the dialog act, so a double tap cannot
			// start two deauthorizations.
			final NDWrapper<Boolean> flag = new NDWrapper<Boolean>(false);

			final Service service = (Service) tag;
			if (activity.isFinishing()) {
				return;
			}
			
			if( !SSOAccount.isEnabled() ){
				new AlertDialog.Builder(activity).setTitle(service.getName())
				.setMessage(service.getUserName())
				.setPositiveButton(R.string.menu_deauthorize, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						if (!flag.value) {
							flag.value = true;
							dialog.dismiss();
							new NetworkConnectionChecker(activity).setPositiveResult(new BaseChecker.OnPositiveResult() {
								@Override
								public void onPositiveResult() {
									if (activity.isFinishing())
										return;
									
									final AlertDialog dlg = ProgressDialog.show(activity, "",
											GApp.sInstance.getText(R.string.dlg_processing));
									
									new AsyncTask<Void, Void, Void>() {
										@Override
										protected Void doInBackground(Void... params) {
											// Runs off the main thread: the service is made
											// active, then deauthorized. Any exception is only
											// printed, and the list is refreshed either way.
											service.setActive();
											try {
												DeviceAuthorizationManager.deauthorize();
											} catch (Exception e) {
												e.printStackTrace();
											}
											return null;
										}
										
										@Override
										protected void onPostExecute(Void result) {
											if (!activity.isFinishing()) {
												// updateAll reaches the listener, so the adapter or
												// fragment redraws with the new account state before
												// the progress dialog closes.
												updateAll();
												
												if (dlg != null && dlg.isShowing()) {
													dlg.dismiss();
												}
											}
										};
									}.execute((Void)null);
								}
								
							}).check();
						}
					}
				}).setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						if (!activity.isFinishing() && !flag.value) {
							flag.value = true;
							dialog.dismiss();
						}
					}
				}).show();
			}
		} else if (!GeneralInfo.isSmartEdition() || isEnabled) {
			// Counts the services afresh. One past the last service is the second action row,
			// which opens registration, while the first action row opens sign-in or authorization.
			if (position == Service.getServices().size() + 1) {
				activity.startActivity(GApp.sInstance.getPageController().getRegistrationIntent());
			} else {
				if( SSOAccount.isEnabled() ){
					activity.startActivity(SSORegistrationActivity.create(SSORegistrationActivity.StateEnum.partner, true, true));
				} else {
					activity.startActivity(GApp.sInstance.getPageController().getAuthorization(true));
				}
			}
		}
	}

	public interface Listener {
		public void onUpdateData();
	}

}
