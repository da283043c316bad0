/*
 * Shows the user's subscriptions as a list, filling it first from the local database and then
 * replacing it with the server's list once a network check passes. The first row is either a
 * checkbox bound to the IxnoTor user setting or, when there are no subscriptions, a disabled
 * placeholder. Tapping a subscription offers to unsubscribe; the deletion runs in the background,
 * and a fresh adapter then reloads everything. The activity and its adapter share mProgressDialog,
 * and mHelper is bound in onResume and unbound in onStop.
 */
package com.evsanor.pressreader.android.settings;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.evsanor.pressreader.android.BaseListActivity;
import com.evsanor.pressreader.android.GApp;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.BaseChecker;
import com.evsanor.pressreader.android.core.DownloadServiceHelper;
import com.evsanor.pressreader.android.core.GlobalConfiguration;
import com.evsanor.pressreader.android.core.NetworkConnectionChecker;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.Subscription;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Subscriptions extends BaseListActivity {

    /**
     * CHOICE_TYPE is both the position of the first row and its view type.
     */
    private static final int CHOICE_TYPE = 0;
    /**
     * ITEM_TYPE is both the item view type and the offset from a list position to a subscription
     * index, so position 3 maps to mSubscriptions index 2.
     */
    private static final int ITEM_TYPE = 1;
    private DownloadServiceHelper mHelper;

    /**
     * Each new adapter replaces this with its loading dialog, and the unsubscribe flow replaces it
     * with its own.
     */
    public ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.subscriptions);

        setTitle(R.string.pref_ixnotor);
        setListAdapter(new SubscriptionsListAdapter());

        // The extra padding is applied only on large or bigger screens running API 11 or later.
        if (GlobalConfiguration.SCREEN_SIZE >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getListView().setPadding(40, 40, 40, 40);
            }
        }
        mHelper = new DownloadServiceHelper(this);
    }

    @Override
    protected void onResume() {
        // Pairs with the unbind in onStop; onCheckedChanged relies on this helper.
        mHelper.bindService();
        super.onResume();
    }

    @Override
    protected void onStop() {
        // If the loading dialog is still showing, cancelling it fires its cancel listener, which
        // sets mFlag and finishes the activity.
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.cancel();
        mHelper.unbindService();
        super.onStop();
    }

    // Close the activity when a touch starts outside its window
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Rect dialogBounds = new Rect();
        getWindow().getDecorView().getHitRect(dialogBounds);
        // The event is still passed on below, so normal touch handling continues even when the
        // activity finishes.
        if (!dialogBounds.contains((int) ev.getX(), (int) ev.getY())) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                finish();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public void onCheckboxClicked(View v) {
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Clicks that arrive while the activity is closing are ignored.
        if (isFinishing())
            return;

        // Position 0 is the checkbox or placeholder row, which has no subscription behind it.
        if (position != CHOICE_TYPE) {
            // getItem returns null for the header row or an empty list, hence the null check
            // below.
            final Subscription sub = (Subscription) getListAdapter().getItem(
                    position);
            if (sub != null) {
                new AlertDialog.Builder(this)
                        .setTitle(sub.getTitle())
                        .setMessage(sub.getCountry())
                        .setPositiveButton(R.string.btn_unsubscribe,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // Deletion starts only on a positive result. No negative
                                        // handler is set here.
                                        new NetworkConnectionChecker(
                                                Subscriptions.this)
                                                .setPositiveResult(
                                                        new BaseChecker.OnPositiveResult() {
                                                            @Override
                                                            public void onPositiveResult() {
                                                                // The dialog is stored in the field so onStop can
                                                                // cancel it if the activity stops mid-deletion.
                                                                mProgressDialog = ProgressDialog
                                                                        .show(
                                                                                Subscriptions.this,
                                                                                "",
                                                                                getString(R.string.dlg_processing),
                                                                                true);
                                                                mProgressDialog
                                                                        .setCancelable(true);
                                                                new AsyncTask<Void, Void, Void>() {
                                                                    protected Void doInBackground(
                                                                            Void... paramArgs) {
                                                                        sub.deleteSubscription(
                                                                                false,
                                                                                true);
                                                                        return null;
                                                                    }

                                                                    protected void onPostExecute(
                                                                            Void result) {
                                                                        try {
                                                                            // Dismissal is skipped while finishing, and any
                                                                            // exception it throws is swallowed.
                                                                            if (mProgressDialog
                                                                                    .isShowing()) {
                                                                                if (!isFinishing())
                                                                                    mProgressDialog
                                                                                            .dismiss();
                                                                            }
                                                                        } catch (final Exception ignored) {
                                                                        }
                                                                        // A new adapter reloads from the database and then
                                                                        // the server, showing its own progress dialog.
                                                                        if (!isFinishing())
                                                                            setListAdapter(new SubscriptionsListAdapter());
                                                                    }
                                                                }.execute((Void) null);
                                                            }
                                                        }).check();
                                    }
                                })
                        .setNegativeButton(R.string.btn_cancel,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
            }
        }
    }

    /**
     * Orders subscriptions by service name and then by title, both case-sensitive; for example,
     * ("A","Zeta") sorts before ("B","Alpha"). Both names must be non-null, since compareTo is
     * called on them.
     */
    private final class ByServiceComparator implements Comparator<Subscription> {
        @Override
        public int compare(final Subscription item1, final Subscription item2) {
            int result = item1.getServiceName().compareTo(item2.getServiceName());

            if (result == 0) {
                result = item1.getTitle().compareTo(item2.getTitle());
            }

            return result;
        }
    }

    /**
     * Building the adapter starts loading. A cancelable progress dialog is shown, and cancelling
     * it closes the activity.
     */
    private class SubscriptionsListAdapter extends BaseAdapter implements
            CompoundButton.OnCheckedChangeListener {

        public SubscriptionsListAdapter() {
            mProgressDialog = GApp.sInstance.getUserNotification()
                    .showProgressDialog(Subscriptions.this, "",
                            getText(R.string.dlg_processing), true, false, null);

            mProgressDialog.setCancelable(true);
            mProgressDialog
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // The flag stops any pending onPostExecute from touching the list
                            // after the user has cancelled.
                            mFlag = true;
                            Subscriptions.this.finish();
                        }
                    });

            // The database read runs off the UI thread, and its result is applied on the UI
            // thread.
            new AsyncTask<Void, Void, List<Subscription>>() {
                @Override
                protected List<Subscription> doInBackground(Void... paramVarArgs) {
                    return Subscription.loadSubscriptionsFromDb();
                }

                @Override
                protected void onPostExecute(List<Subscription> subscriptions) {
                    if (!mFlag) {
                        mSubscriptions = subscriptions;

                        sortByService();

                        notifyDataSetChanged();

                        // The server refresh starts only after the database list is shown, so the
                        // dialog stays up until the server list arrives.
                        loadSubscriptionsFromServer();
                    }
                }
            }.execute((Void) null);
        }

        /**
         * A negative network check closes the activity. A positive one fetches from the server
         * unless the activity is already finishing.
         */
        private void loadSubscriptionsFromServer() {
            (new NetworkConnectionChecker(Subscriptions.this))
                    .setNegativeResult(new BaseChecker.OnNegativeResult() {
                        @Override
                        public void onNegativeResult() {
                            finish();
                        }
                    })
                    .setPositiveResult(new BaseChecker.OnPositiveResult() {
                        @Override
                        public void onPositiveResult() {
                            if (!isFinishing()) {
                                new AsyncTask<Void, Void, List<Subscription>>() {

                                    @Override
                                    protected List<Subscription> doInBackground(
                                            Void... paramVarArgs) {
                                        return Subscription
                                                .loadSubscriptionsFromServer();
                                    }

                                    @Override
                                    protected void onPostExecute(
                                            List<Subscription> subscriptions) {
                                        if (!mFlag) {
                                            mFlag = false;
                                            try {
                                                // This is the only place the loading dialog is
                                                // dismissed, so the database list stays covered by
                                                // it until the server responds.
                                                if (mProgressDialog.isShowing()) {
                                                    if (!isFinishing())
                                                        mProgressDialog.dismiss();
                                                }
                                            } catch (final Exception ignored) {
                                            }
                                            // The server list replaces the database list entirely
                                            // and is then sorted the same way.
                                            mSubscriptions = subscriptions;
                                            sortByService();
                                            notifyDataSetChanged();
                                        }
                                    }
                                }.execute((Void) null);
                            }
                        }
                    }).check();
        }

        private void sortByService() {
            // A list that is not loaded yet is left as null.
            if (mSubscriptions != null)
                Collections.sort(mSubscriptions, new ByServiceComparator());
        }

        public int getCount() {
            // One header row plus one row per subscription, so three subscriptions give 4 rows; a
            // null or empty list gives 1 row for the placeholder.
            return (mSubscriptions == null || mSubscriptions.isEmpty()) ? 1
                    : (mSubscriptions.size() + ITEM_TYPE);
        }

        public Object getItem(int position) {
            // Returns null for row 0 or when there are no subscriptions; otherwise returns the
            // subscription at position minus one.
            return (position == CHOICE_TYPE || mSubscriptions == null || mSubscriptions
                    .isEmpty()) ? null : mSubscriptions.get(position
                    - ITEM_TYPE);
        }

        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        public int getViewTypeCount() {
            // There are two view types, but getView ignores convertView and inflates a new view on
            // every call.
            return 2;
        }

        public int getItemViewType(int position) {
            return position == CHOICE_TYPE ? CHOICE_TYPE : ITEM_TYPE;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View chunk;

            // The dataaccess layout is used only for the header when subscriptions exist; the
            // placeholder and the subscription rows use the preference layout.
            if (position == CHOICE_TYPE && mSubscriptions != null
                    && !mSubscriptions.isEmpty()) {
                chunk = LayoutInflater.from(Subscriptions.this).inflate(
                        R.layout.dataaccess, parent, false);
            } else {
                chunk = LayoutInflater.from(Subscriptions.this).inflate(
                        R.layout.preference, parent, false);
            }

            final boolean isChecked = GApp.sInstance.getUserSettings()
                    .isIxnoTor();

            if (position == CHOICE_TYPE) {
                if (mSubscriptions != null && !mSubscriptions.isEmpty()) {
                    final CheckBox checkBox = (CheckBox) chunk
                            .findViewById(R.id.data_access_check);
                    checkBox.setText(R.string.pref_ixnotor_caption);
                    checkBox.setChecked(isChecked);
                    // The listener is attached after setChecked, so setting the initial state does
                    // not write the setting back.
                    checkBox.setOnCheckedChangeListener(this);
                } else {
                    ((TextView) chunk.findViewById(R.id.pref_title))
                            .setText(R.string.subscriptions_no_subscriptions_title);
                    ((TextView) chunk.findViewById(R.id.pref_summary))
                            .setText(R.string.subscriptions_no_subscriptions_title_summary);
                    // The placeholder row is disabled so it does not respond as a choice.
                    chunk.setEnabled(false);
                }
            } else {
                final Subscription sub = mSubscriptions.get(position
                        - ITEM_TYPE);

                ((TextView) chunk.findViewById(R.id.pref_title)).setText(sub
                        .getTitle());
                ((TextView) chunk.findViewById(R.id.pref_summary)).setText(sub
                        .getCountry());

                // Group headers are filled in only when more than one service exists.
                if (Service.getServicesCount() > 1) {
                    final TextView group_header = (TextView) chunk
                            .findViewById(R.id.pref_group_header);
                    group_header.setText(sub.getServiceName());

                    // The header shows on the first subscription, or when the service name
                    // differs, ignoring case, from the previous one at index position-2. For
                    // example, position 3 compares index 2 with index 1. Sorting is case-sensitive
                    // while this test ignores case.
                    if (position == ITEM_TYPE
                            || sub.getServiceName().compareToIgnoreCase(
                                    mSubscriptions.get(position - 2)
                                            .getServiceName()) != 0) {
                        group_header.setVisibility(View.VISIBLE);
                    } else {
                        group_header.setVisibility(View.GONE);
                    }
                }
            }

            return chunk;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
            // Persists the choice, then asks the helper to start or stop periodic checking.
            GApp.sInstance.getUserSettings().setIxnoTor(isChecked);
            mHelper.startStopPeriodicChecking();
        }

        private List<Subscription> mSubscriptions = null;
        // Set when loading was cancelled by the user
        private boolean mFlag = false;
    }
}
