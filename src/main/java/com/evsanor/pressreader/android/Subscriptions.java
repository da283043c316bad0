/*
 * Shows the user's subscriptions as a list whose first row is an auto-delivery checkbox kept in
 * shared preferences, and whose other rows are subscriptions sorted by service name, then title.
 * The adapter first loads the list from the local database, then, if the network check passes,
 * replaces it with the server's list. A cancellable progress dialog covers the loading, and
 * cancelling it finishes the activity. Tapping a subscription row offers to unsubscribe; after a
 * network check the subscription is deleted and a fresh adapter reloads everything.
 */
package com.evsanor.pressreader.android;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.evsanor.pressreader.android.core.BaseChecker;
import com.evsanor.pressreader.android.core.DataStorageHelper;
import com.evsanor.pressreader.android.core.GlobalConfiguration;
import com.evsanor.pressreader.android.core.NetworkConnectionChecker;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.Subscription;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Subscriptions extends ListActivity {

	/**
	 * Each new adapter assigns this field, so it always refers to the dialog of the most recently
	 * built adapter.
	 */
	public ProgressDialog mProgressDialog;

	private static final String PREF_AUTO_DELIVERY = "auto_delivery";

	private static final int CHOICE_TYPE = 0;
	private static final int ITEM_TYPE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subscriptions);
		this.setTitle(R.string.pref_ixnotor);
		setListAdapter(new SubscriptionsListAdapter());
		// Larger screen-size values get 40 pixels of padding on every side of the list.
		if (GlobalConfiguration.SCREEN_SIZE >= 2) {
			getListView().setPadding(40, 40, 40, 40);
		}
	}

	@Override
	protected void onStop() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			// Cancelling runs the adapter's cancel listener, which sets its flag and calls
			// finish(), so leaving while loading closes this screen instead of letting late
			// results update it.
			mProgressDialog.cancel();
		}
		super.onStop();
	}

	public void onCheckboxClicked(View v) {
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		if(isFinishing()){
			return;
		}
		// Row 0 is the checkbox row; getItem returns null for it, so it gets no unsubscribe
		// dialog.
		if (position == 0) {
			return;
		}
		final Subscription sub = (Subscription) this.getListAdapter()
				.getItem(position);
		new AlertDialog.Builder(this)
				.setTitle(sub.getTitle())
				.setMessage(sub.getCountry())
				.setPositiveButton(R.string.btn_unsubscribe,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Deletion happens only on a positive network result; no negative
								// handler is set here.
								new NetworkConnectionChecker(Subscriptions.this)
										.setPositiveResult(
												new BaseChecker.OnPositiveResult() {

													@Override
													public void onPositiveResult() {
														sub.deleteSubscription(
																false, true);
														// A new adapter reruns the whole load (new progress
														// dialog, database read, then server read) instead
														// of removing one row.
														Subscriptions.this
																.setListAdapter(new SubscriptionsListAdapter());
													};
												}).check();
							}
						})
				.setNegativeButton(R.string.btn_cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
	}

	/**
	 * Adapter positions are shifted by one because row 0 is the checkbox row, so subscription
	 * index = position - 1.
	 */
	private class SubscriptionsListAdapter extends BaseAdapter implements
			CompoundButton.OnCheckedChangeListener {

		private List<Subscription> mSubscriptions = null;
		/**
		 * Set when the progress dialog is cancelled; both onPostExecute callbacks check it so that
		 * results arriving after cancellation are dropped.
		 */
		private boolean mFlag = false;

		public SubscriptionsListAdapter() {
			mProgressDialog = ProgressDialog.show(Subscriptions.this, "",
					getString(R.string.dlg_processing), true);
			mProgressDialog.setCancelable(true);
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					mFlag = true;
					finish();
				}
			});

			// The database read runs off the UI thread, and onPostExecute on it; the server
			// request starts only from there, so the server list always replaces the local one and
			// never the reverse.
			new AsyncTask<Void, Void, List<Subscription>>() {
				@Override
				protected List<Subscription> doInBackground(Void... params) {
					return Subscription.loadSubscriptionsFromDb();
				}

				@Override
				protected void onPostExecute(List<Subscription> result) {
					if (!mFlag) {
						mSubscriptions = result;
						sortByService();
						notifyDataSetChanged();
						loadSubscriptionsFromServer();
					}
				}
			}.execute(new Void[] { null });

		}

		private void loadSubscriptionsFromServer() {
			(new NetworkConnectionChecker(Subscriptions.this))
					.setNegativeResult(new BaseChecker.OnNegativeResult() {
						@Override
						public void onNegativeResult() {
							// Without a network connection the activity closes, even though the
							// database list may already be shown.
							finish();
						}
					}).setPositiveResult(new BaseChecker.OnPositiveResult() {
						@Override
						public void onPositiveResult() {
							if(isFinishing()){
								return;
							}
							new AsyncTask<Void, Void, List<Subscription>>() {
								@Override
								protected List<Subscription> doInBackground(
										Void... params) {
									return Subscription
											.loadSubscriptionsFromServer();
								}

								@Override
								protected void onPostExecute(
										List<Subscription> result) {
									if (!mFlag) {
										mFlag = false;
										// A failure while dismissing is ignored so that the list
										// update below still runs.
										try {
											if (mProgressDialog!=null && mProgressDialog.isShowing()
													&& !isFinishing()) {
												mProgressDialog.dismiss();
											}
										} catch (Exception e) {
										}
										// A null server result keeps the database list on screen;
										// the dialog has been dismissed either way.
										if (result != null) {
											mSubscriptions = result;
											sortByService();
											notifyDataSetChanged();
										}
									}
								}
							}.execute(new Void[] { null });
						}
					}).check();
		}

		private void sortByService() {
			// Sorts the list object in place; the order (service, then title) is what the group
			// headers in getView rely on.
			Collections.sort(mSubscriptions, new ByServiceComparator());
		}

		@Override
		public int getCount() {
			// One extra row for the checkbox: 5 subscriptions give 6 rows, and before any data
			// arrives only the checkbox row exists.
			return mSubscriptions == null ? 1 : mSubscriptions.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			// For example, position 3 returns mSubscriptions.get(2).
			return mSubscriptions == null || position == 0 ? null
					: mSubscriptions.get(position - 1);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getViewTypeCount() {
			// Two view types make the ListView recycle checkbox rows and subscription rows
			// separately, so a convertView always has the layout its position expects.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return position == 0 ? CHOICE_TYPE : ITEM_TYPE;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View result = null;
			if (convertView == null) {
				if (position == 0) {
					result = LayoutInflater.from(Subscriptions.this).inflate(
							R.layout.dataaccess, parent, false);
				} else {
					result = LayoutInflater.from(Subscriptions.this).inflate(
							R.layout.preference, parent, false);
				}
			} else {
				result = convertView;
			}

			// The preference is read on every bind, so the checkbox always reflects the stored
			// value rather than view state.
			boolean isChecked = DataStorageHelper.getPreferences().getBoolean(
					PREF_AUTO_DELIVERY, false);
			if (position == 0) {
				CheckBox checkBox = (CheckBox) result
						.findViewById(R.id.data_access_check);
				checkBox.setText(R.string.pref_ixnotor_caption);
				checkBox.setChecked(isChecked);
				// Toggling the box writes the preference through onCheckedChanged below.
				checkBox.setOnCheckedChangeListener(this);
			} else if (mSubscriptions == null) {
				result = null;
			} else {
				Subscription sub = mSubscriptions.get(position - 1);
				((TextView) result.findViewById(R.id.pref_title)).setText(sub
						.getTitle());
				((TextView) result.findViewById(R.id.pref_summary)).setText(sub
						.getCountry());
				result.findViewById(R.id.pref_img).setVisibility(View.GONE);
				// With a single service, the header view is not touched at all.
				if (Service.getServicesCount() > 1) {
					TextView group_header = ((TextView) result
							.findViewById(R.id.pref_group_header));
					group_header.setText(sub.getServiceName());

					// Show the service header only on the first item of each service group
					if (position == 1
							|| sub.getServiceName()
									.compareToIgnoreCase(
											mSubscriptions.get(position - 2)
													.getServiceName()) != 0) {
						// Position 1 always starts a group; otherwise the previous item (index
						// position - 2) is compared, e.g. services A, A, B put headers on rows 1
						// and 3.
						group_header.setVisibility(View.VISIBLE);
					} else {
						group_header.setVisibility(View.GONE);
					}
				}
			}
			return result;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			SharedPreferences preferences = DataStorageHelper.getPreferences();
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean(PREF_AUTO_DELIVERY, isChecked);
			// commit() writes synchronously, so the next getView reads the new value.
			editor.commit();
		}

		private final class ByServiceComparator implements
				Comparator<Subscription> {
			@Override
			public int compare(Subscription item1, Subscription item2) {
				// Service names are compared case-sensitively here, while getView's header check
				// ignores case.
				int result = item1.getServiceName().compareTo(
						item2.getServiceName());
				if (result == 0) {
					result = item1.getTitle().compareTo(item2.getTitle());
				}
				return result;
			}
		}
	}
}
