/*
 * Runs a background refresh of a catalog whose fetching and storage belong to subclasses, and
 * stores the refresh time in user settings under the update key joined by "_" to the service id.
 * update starts an AsyncTask that calls load. Back on the main thread it then does one of three
 * things: runs a delete requested during the load, retries a minute later, or stamps the time and
 * notifies the listener. delete removes the subclass's rows in one transaction and then calls
 * postDelete. The volatile flags mIsUpdating and mIsDeletePending pass control between update and
 * delete.
 */
package com.evsanor.pressreader.android.core.catalog;

import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;

import com.evsanor.pressreader.android.GApp;
import com.evsanor.pressreader.android.core.DataStorageHelper;
import com.evsanor.pressreader.android.core.NetworkConnectionChecker;
import com.evsanor.pressreader.android.core.Service;

import java.util.Date;

public abstract class AbstractCatalog {

    private static final int CHECK_NETWORK_CONNECTION_INTERVAL = 60000;

    public static final long MILLISECONDS_IN_DAY = 86400 * 1000;
    public static final long MILLISECONDS_IN_HOUR = 3600 * 1000;
    
	protected Service mService;
	/**
	 * Cached emptiness where null means unknown, so subclasses recount. A successful load resets
	 * it to null and a committed delete sets it to true.
	 */
	protected Boolean mIsEmpty;

	protected volatile boolean mIsUpdating;
	protected volatile boolean mIsDeletePending;
	protected Handler mHandler;
	protected CatalogBase.OnCatalogLoadedListener mOnCatalogLoadedListener;
	public void setOnCatalogLoadedListener(CatalogBase.OnCatalogLoadedListener onCatalogLoadedListener){
		mOnCatalogLoadedListener = onCatalogLoadedListener;
	}
	public void removeOnCatalogLoadedListener() {
        mOnCatalogLoadedListener = null;
    }
	
	public abstract String getCatalogUpdateKey();
	public abstract long getCatalogUpdateInterval();	
	public abstract long getServiceId();
    
	public abstract boolean isCatalogNeedToBeUpdated();
	protected abstract boolean load();
	protected abstract void deleteDatabaseRecords(SQLiteDatabase db);
	protected abstract void postDelete();
	
	
	public void update(){
		// A call made while a load is running does nothing, so each catalog has at most one load
		// in flight.
		if (!mIsUpdating)
		{
			if (NetworkConnectionChecker.isNetworkAvailable())
			{
				mIsUpdating = true;
				new AsyncTask<Void, Void, Boolean>() {
	
					protected Boolean doInBackground(Void... params) {
						return load();
					}
	
					@Override
					protected void onPostExecute(Boolean result) {
						// Cleared before the pending check so the delete below takes its immediate
						// branch instead of setting the flag again.
						mIsUpdating = false;
						if (mIsDeletePending)
						{
							delete();
						}
						else
						{
							if (!result)
							{
								updateLater();
							}
							else
							{
								// Written only when load succeeds. Subclasses read this same key
								// when deciding whether an update is due.
								GApp.sInstance.getUserSettings().getCustom().edit().putLong(getCatalogUpdateKey() + "_" + getServiceId(), new Date().getTime()).commit();
								mIsEmpty = null;
								if (mOnCatalogLoadedListener != null){
									mOnCatalogLoadedListener.onCatalogLoaded();
								}
							}
						}
					}
					
				}.execute();
			}
			else
			{
				updateLater();
			}
		}
	}
	
	/**
	 * Calls update again after 60000 ms. The Handler is created on the first call and stays bound
	 * to that thread's looper.
	 */
	private void updateLater() {
		if (mHandler == null)
		{
			mHandler = new Handler();
		}
		final Runnable r = new Runnable() {
			public void run() {
				update();				
			}
		};
		mHandler.postDelayed(r, CHECK_NETWORK_CONNECTION_INTERVAL);
	}
	public boolean isUpdating() {
		return mIsUpdating;
	}
	
	public void delete(){
		if (mIsUpdating)
		{
			// Deferred: when the load ends, onPostExecute sees the flag and calls delete again,
			// skipping the timestamp and the listener.
			mIsDeletePending = true;
		}
		else
		{
			mIsDeletePending = false;
			SQLiteDatabase db = DataStorageHelper.getDatabase();
            if (db != null)
            {
                try
                {
                    db.beginTransaction();
                    deleteDatabaseRecords(db);
                    db.setTransactionSuccessful();
                    mIsEmpty = true;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                	db.endTransaction();
                    DataStorageHelper.closeDatabase();
                }
            }
            // Runs even when no database was available or the record delete threw.
            postDelete();
		}
	}
}
