/*
 * Models one subscription order and moves order lists between the server, the local table and the
 * UI. Reads go through SubscriptionDbAdapter cursors that loadCursor turns into objects, closing
 * the cursor and the database afterwards. loadSubscriptionsFromServer gathers orders from every
 * service and replaces the whole local table with them. manageSubscriptions runs on a background
 * thread. It deletes any existing order for a CID, optionally creates a new one, and then notifies
 * a listener on the main thread. Deleting with supplements and creating both trigger a full server
 * reload to resync the table.
 */
package com.evsanor.pressreader.android.core;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.text.format.DateFormat;

import com.evsanor.pressreader.android.core.trx.SubscriptionDbAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Subscription {

    private long mId;
    private String mServiceName;
    private String mCid;
    private String mTitle;
    private String mCountry;
    private String mLanguage;

    public void setId(long id) {
        mId = id;
    }

    public long getId() {
        return mId;
    }

    public String getServiceName() {
        return mServiceName;
    }

    public void setServiceName(String value) {
        mServiceName = value;
    }

    public void setCid(String value) {
        mCid = value;
    }

    public String getCid() {
        return mCid;
    }

    public void setTitle(String value) {
        mTitle = value;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setCountry(String value) {
        mCountry = value;
    }

    public String getCountry() {
        return mCountry;
    }

    public void setLanguage(String value) {
        mLanguage = value;
    }

    public String getLanguage() {
        return mLanguage;
    }

    /**
     * Returns the first row for the CID, or null both when the adapter gives no cursor and when
     * the cursor has no rows.
     */
    public static Subscription getByCid(String cid) {
        Cursor cursor = SubscriptionDbAdapter.getByCid(cid);
        List<Subscription> subscriptions = loadCursor(cursor);
        if (subscriptions != null && subscriptions.size() > 0) {
            return subscriptions.get(0);
        }
        return null;
    }

    public static List<Subscription> loadSubscriptionsFromDb() {
        Cursor cursor = SubscriptionDbAdapter.getSubscriptions();
        return loadCursor(cursor);
    }

    /**
     * Turns every cursor row into a Subscription, looking up the column indices once before the
     * loop. A null cursor yields null, and an empty cursor yields an empty list. The finally block
     * closes the cursor and the database even if reading throws, so the caller must not use the
     * cursor afterwards.
     */
    private static List<Subscription> loadCursor(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        try {
            int idIndex = cursor.getColumnIndex("id");
            int serviceNameIndex = cursor
                    .getColumnIndex("service_name");
            int cidIndex = cursor.getColumnIndex("cid");
            int titleIndex = cursor.getColumnIndex("title");
            int countryIndex = cursor.getColumnIndex("country");
            int languageIndex = cursor.getColumnIndex("language");

            List<Subscription> result = new ArrayList<Subscription>();
            while (cursor.moveToNext()) {
                Subscription subcription = new Subscription();
                subcription.mId = cursor.getLong(idIndex);
                subcription.mServiceName = cursor.getString(serviceNameIndex);
                subcription.mCid = cursor.getString(cidIndex);
                subcription.mTitle = cursor.getString(titleIndex);
                subcription.mCountry = cursor.getString(countryIndex);
                subcription.mLanguage = cursor.getString(languageIndex);
                result.add(subcription);
            }
            return result;
        } finally {
            cursor.close();
            DataStorageHelper.closeDatabase();
        }
    }

    /**
     * An exception from any one service discards everything fetched so far and returns null, not a
     * partial list.
     */
    public static List<Subscription> loadSubscriptionsFromServer() {
        List<Subscription> subscrList = new ArrayList<Subscription>();
        try {
            for (Service serv : Service.getServices()) {
                PRRequests.GetSubscriptions(serv, subscrList);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            return null;
        }
        SQLiteDatabase db = DataStorageHelper.getDatabase();
        // With no database the fetched list is still returned, but the local table keeps its old
        // rows.
        if (db == null) { // we can't save sybscriptios to db but
            // retrun them as is
            return subscrList;
        }
        try {
            // Deleting and then inserting inside one transaction means a failure in either step
            // rolls back to the previous rows. That exception is only printed, and the fetched
            // list is still returned.
            db.beginTransaction();
            SubscriptionDbAdapter.deleteAll(db);
            SubscriptionDbAdapter.insert(db, subscrList);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            DataStorageHelper.closeDatabase();
        }
        return subscrList;
    }

    public void deleteSubscription(boolean includeSupplements, boolean keepParent) {
        delete(includeSupplements, keepParent);
    }

    /**
     * Builds the XML body from the order id, and adds the CID and supplements flag only when
     * includeSupplements is set. keep-parent is added only when both flags are true. For example,
     * id 42 with includeSupplements true and keepParent false gives "<item-id>42</item-id>
     * <CID>…</CID> <include-supplements>1</include-supplements>". The local row is removed only if
     * the request returns without throwing. With supplements, the whole list is then reloaded from
     * the server instead.
     */
    private void delete(boolean includeSupplements, boolean keepParent) {
        HttpRequestHelper helper = new HttpRequestHelper("delete-order");
        String body = String.format("<item-id>%s</item-id>", mId);
        if (includeSupplements) {
            body += String.format(" <CID>%s</CID>", mCid)
                    + " <include-supplements>1</include-supplements>";
            if (keepParent) {
                body += " <keep-parent>1</keep-parent>";
            }
        }
        helper.setRequestBody(body);
        try {
            helper.sendRequest(Service.get(mServiceName));
            SubscriptionDbAdapter.delete(this);
            if (includeSupplements) {
                loadSubscriptionsFromServer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Orders a subscription starting today and ending one calendar year later, both formatted as
     * MM/dd/yyyy, delivered on all seven weekdays with zero print copies. The trailing server
     * reload runs even when the request threw.
     */
    private static void create(String cid, boolean includeSupplements) {
        try {
            Calendar calendar = Calendar.getInstance();
            String body = String.format("<activation-id>%s</activation-id>", Service.getActive()
                    .getActivationId());
            body += String.format("<CID>%s</CID>", cid);
            body += "<subscribe-only>1</subscribe-only>";

            CharSequence date = DateFormat.format("MM/dd/yyyy", calendar);
            body += String.format("<start-date>%s</start-date>", date);

            // The calendar is moved only after the start date is formatted, so the same instance
            // yields both dates.
            calendar.add(Calendar.YEAR, 1);
            date = DateFormat.format("MM/dd/yyyy", calendar);
            body += String.format("<end-date>%s</end-date>", date);

                body += String.format("<include-supplements>%s</include-supplements>", (includeSupplements ? "1" : "0"));

            body += "<print-copies>0</print-copies><schedule-Mon>1</schedule-Mon><schedule-Tue>1</schedule-Tue><schedule-Wed>1</schedule-Wed><schedule-Thu>1</schedule-Thu><schedule-Fri>1</schedule-Fri><schedule-Sat>1</schedule-Sat><schedule-Sun>1</schedule-Sun>";
            new HttpRequestHelper("create-order2").setRequestBody(body).sendRequest();
        } catch (Exception e) {
            e.printStackTrace();
        }

        loadSubscriptionsFromServer();
    }

    /**
     * Deletion always runs before creation, so a re-subscribe replaces the old order. The listener
     * is called on the main thread after doInBackground finishes, whatever the requests did, and
     * it must not be null.
     */
    public static void manageSubscriptions(final String cid, final boolean deleteSupplements, final boolean keepParent, final boolean doCreate, final boolean createSupplements, final OnSubscriptionProcessedListener listener) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                Subscription subscription = getByCid(cid);
                if (subscription != null) {
                    subscription.delete(deleteSupplements, keepParent);
                }
                if (doCreate) {
                    Subscription.create(cid, createSupplements);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                listener.onSubscriptionProcessed();
            }
        }.execute();
    }

    public interface OnSubscriptionProcessedListener {
        void onSubscriptionProcessed();
    }
}
