/*
 * Writes subscription rows to the local subscriptions table. saveSubscriptions inserts every entry
 * inside one transaction and only adds rows, so callers delete the old ones first.
 */
package app.subscription;

import app.access.DatabaseHelper;
import ixnotor.IxnoTorSubscription;
import app.database.DbQueries;
import logging.Logger;

public final class SubscriptionDao extends DbQueries {
        public final DatabaseHelper dbHelper;


        public SubscriptionDao(DatabaseHelper dbHelper) {
            this.dbHelper = dbHelper;
        }

        public void saveSubscriptions(java.util.ArrayList<IxnoTorSubscription> subscriptions) {
            android.database.sqlite.SQLiteDatabase db = dbHelper.getWritableDatabase();
            try {
                db.beginTransaction();
                android.content.ContentValues cv = new android.content.ContentValues();
                for (IxnoTorSubscription subscription : subscriptions) {
                    // The values object is reused across rows and reset before each one.
                    cv.clear();
                    cv.put("id", subscription.id);
                    cv.put("service_name", subscription.serviceName);
                    cv.put("cid", subscription.cid);
                    cv.put("title", subscription.title);
                    cv.put("country", subscription.country);
                    cv.put("language", subscription.language);
                    // insert reports a failed row by returning -1 rather than throwing, so such a
                    // row doesn't roll back the others.
                    db.insert("subscriptions", null, cv);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.log(e);
            } finally {
                // If an exception skipped setTransactionSuccessful, ending the transaction rolls
                // back every insert from this call.
                db.endTransaction();
            }
        }

    }
