/*
 * Keeps one catalog per service: it downloads the service's newspaper titles and their countries,
 * replaces that service's rows in the local SQLite database, and answers language, country and
 * count queries from those rows. getCatalog creates and caches instances, and the constructor
 * starts update when the stored timestamp is at least a day old or no newspapers are stored.
 * update runs load on an AsyncTask and retries a minute later while offline or after a failed
 * load. On success it records the time and locale. delete waits for a running update through a
 * pending flag.
 */
package com.evsanor.pressreader.android.core.catalog;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.sax.Element;
import android.sax.StartElementListener;

import com.evsanor.pressreader.android.GApp;
import com.evsanor.pressreader.android.core.DataStorageHelper;
import com.evsanor.pressreader.android.core.HttpRequestHelper;
import com.evsanor.pressreader.android.core.NDWrapper;
import com.evsanor.pressreader.android.core.NetworkConnectionChecker;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.trx.CountryDbAdapter;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.xml.sax.Attributes;

public class Catalog implements CatalogBase {
	
	
	public Service getService() {
		return mService;
	}
	
	@Override
	public boolean isEmpty() {
		// mIsEmpty is null until first asked and again after each successful load, so the count
		// query runs only at those times.
		if(mIsEmpty == null) {
			mIsEmpty = Newspaper.getNewspapersCount(mService.getId()) == 0;
		}
		return mIsEmpty.booleanValue();
	}
	
	@Override
	public void setOnCatalogLoadedListener(OnCatalogLoadedListener listener) {
		mOnCatalogLoadedListener = listener;
	}
	
	@Override
	public void removeOnCatalogLoadedListener() {
		mOnCatalogLoadedListener = null;
	}
	

	
	private static HashMap<Long, Catalog> mCatalogs;
	
	private Catalog(Service service) {
		mService = service;
		SharedPreferences sp = GApp.sInstance.getUserSettings().getCustom();
		long date = new Date().getTime();
		// The key is CatalogUpdateDate_<service id>, and a missing value reads as 0, so the age is
		// the whole current time and a first run always updates. Example: stored 1,000 and now
		// 86,401,000 give an age of 86,400,000, exactly the interval, so it updates.
		long catalogUpdateDate = sp.getLong(CATALOG_UPDATE_DATE + "_" + service.getId(), 0);
		
		if((date - catalogUpdateDate) >= CATALOG_UPDATE_INTERVAL || isEmpty()) {
			update();
		}
	}
	
	/**
	 * Returns the cached instance for the service id. On the first request for an id it builds
	 * one, which may start a download. A null service yields null.
	 */
	public static CatalogBase getCatalog(Service service) {
		if(service == null) {
			return null;
		}
		
		if(mCatalogs == null) {
			mCatalogs = new HashMap<Long, Catalog>();
		} else {
			if(mCatalogs.containsKey(service.getId())) {
				return mCatalogs.get(service.getId());
			}
		}
		
		Catalog catalog = new Catalog(service);
		mCatalogs.put(service.getId(), catalog);
			
		return catalog;
	}
	
	@Override
	public boolean isUpdating () {
		return mIsUpdating;
	}
	
	@Override
	public void update () {
		// A call made while a download is running is ignored rather than starting a second,
		// parallel load.
		if(mIsUpdating) {
			return;
		}
		
		// While offline no flag is set; the retry calls update again, which repeats these same
		// checks.
		if(!NetworkConnectionChecker.isNetworkAvailable()) {
			updateLater();
			return;
		}
		
		mIsUpdating = true;
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				return load();
			}

			@Override
			protected void onPostExecute(Boolean result) {
				// onPostExecute runs on the main thread. The flag is cleared first so that the
				// pending delete or the retry below is not blocked by it.
				mIsUpdating = false;
				
				// A delete requested during the download takes precedence over the result and
				// wipes what load just stored.
				if(mIsDeletePending) {
					delete();
					return;
				}
				
				if(!result) {
					updateLater();
					return;
				}
				
				// Saves the time read by the constructor's age check, along with the current
				// locale's language.
				GApp.sInstance.getUserSettings().getCustom().edit()
					.putLong(CATALOG_UPDATE_DATE + "_" + mService.getId(), new Date().getTime())
					.putString(CATALOG_UPDATE_LOCALE + "_" + mService.getId(), Locale.getDefault().getLanguage())
					.commit();
				
				mIsEmpty = null;
				
				if(mOnCatalogLoadedListener != null) {
					mOnCatalogLoadedListener.onCatalogLoaded();
				}
			}
		}.execute();
	}
	
	/**
	 * Posts update to run one minute later. The static handler is bound to the looper of whichever
	 * thread first reaches this method.
	 */
	private void updateLater() {
		if(mHandler == null) {
			mHandler = new Handler();
		}
		
		Runnable task = new Runnable() {
			@Override
			public void run() {
				update();
			}
		};

		mHandler.postDelayed(task, CHECK_NETWORK_CONNECTION_INTERVAL);
	}
	
	/**
	 * Runs on the background thread. Element listeners are registered before the request is sent,
	 * the response is parsed into newspapers with their countries, and the service's stored rows
	 * are then replaced. It returns true only when the transaction was marked successful; any
	 * exception is printed and gives false.
	 */
	private boolean load() {
		boolean result  = false;
		// Holds the newspaper whose element is currently open, so that nested country elements can
		// attach to it.
		final NDWrapper<Newspaper> newspaper = new NDWrapper<Newspaper>();
		final List<Newspaper> newspapers = new ArrayList<Newspaper>();
		final HashMap<String, Country> allCountries = new HashMap<String, Country>();
		
		HttpRequestHelper helper = new HttpRequestHelper("get-titles");
		Element newspaperElm = helper.getResponseElement().getChild("newspaper");
		
		newspaperElm.setStartElementListener(new StartElementListener() {
			@Override
			public void start(Attributes attributes) {
				newspaper.value = Newspaper.create(mService.getId(), attributes);
				newspapers.add(newspaper.value);
			}
		});
	
		Element countryElm = newspaperElm.getChild("countries").getChild("country");
		countryElm.setStartElementListener(new StartElementListener() {
			@Override
			public void start(Attributes attributes) {
				String isoCode = attributes.getValue("ISOCode");
				
				Country country;
				// Countries are shared by ISO code: two newspapers listing FR get the same Country
				// object, and allCountries holds each code once for insertion.
				if (allCountries.containsKey(isoCode)) {
					country = allCountries.get(isoCode);
				} else {
					country = Country.create(mService.getId(), attributes);
					allCountries.put(isoCode, country);
				}
					
				if(newspaper.value.Countries == null) {
					newspaper.value.Countries = new ArrayList<Country>();
				}
				
				newspaper.value.Countries.add(country);
			}
		});
		
		try {
			helper.sendRequest(mService);
			SQLiteDatabase db = DataStorageHelper.getDatabase();
			if(db != null) {
				try {
					try {
						// All deletes and inserts share one transaction. If any step throws,
						// setTransactionSuccessful is skipped and endTransaction rolls back, which
						// leaves the previous catalog in place.
						db.beginTransaction();
						GApp.sInstance.getNewspapersToCountriesDbAdapter().deleteAll(db, mService.getId());
						GApp.sInstance.getNewspaperDbAdapter().deleteAll(db, mService.getId());
						CountryDbAdapter.deleteAll(db, mService.getId());
						
						CountryDbAdapter.insertCountries(db, allCountries.values());
		
						GApp.sInstance.getNewspaperDbAdapter().insertNewspapers(db, newspapers);
						
						db.setTransactionSuccessful();
						result = true;
					} catch(Exception ex) {
						ex.printStackTrace();
					} finally {
						db.endTransaction();
					}
				} finally{
					// The database is closed even when the transaction code throws.
					DataStorageHelper.closeDatabase();
				}
				
			}
		} catch (AssertionError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	
	@Override
	public List<Country> getCountries() {
		return Country.getCountries(mService.getId());
	}
	
	@Override
	public List<Language> getLanguages() {
		Cursor cursor = GApp.sInstance.getNewspaperDbAdapter().getLanguages(mService.getId());
		List<Language> list;

		if(cursor == null) {
			list = null;
		} else {
			list = new ArrayList<Language>();
			try {
				int nameIndex = cursor.getColumnIndex("language");
				int countIndex = cursor.getColumnIndex("news_count");
				int nameIso = cursor.getColumnIndex("language_iso");

				while(cursor.moveToNext()) {
					Language lang = new Language(cursor.getString(nameIndex), cursor.getString(nameIso));
					// news_count is optional; without that column the count stays at the Language
					// default of 0.
					if(countIndex >= 0) {
						lang.setNewspaperCount(cursor.getInt(countIndex));
					}
					
					list.add(lang);
				}
			}
			finally {
				cursor.close();
				DataStorageHelper.closeDatabase();
			}
			
			final Collator collator = Collator.getInstance();
			// PRIMARY strength ignores case and accents when comparing. The names being sorted are
			// the localized ones set by the Language constructor.
			collator.setStrength(Collator.PRIMARY);
			Collections.sort(list, new Comparator<Language>() {
				@Override
				public int compare(Language lhs, Language rhs) {
					return collator.compare(lhs.getName(), rhs.getName());
				}
			});
		}
		
		return list;

	}

	
	public int getNewspapersCount() {
		return Newspaper.getNewspapersCount(mService.getId());
	}
	
	@Override
	public int getNewspapersCountByLanguage(String language) {
		return GApp.sInstance.getNewspaperDbAdapter().getNewspapersCountByLanguage(mService.getId(), language);
	}
	
	@Override
	public List<Newspaper> getNewspapersByLanguage (String language) {
		return Newspaper.getNewspapers(GApp.sInstance.getNewspaperDbAdapter().getNewspapersByLanguage(mService.getId(), language));
	}
	
	@Override
	public void delete () {
		// While a download runs, the delete is only flagged; onPostExecute sees the flag and calls
		// delete again once mIsUpdating is false.
		if(mIsUpdating){
			mIsDeletePending = true;
			return;
		}
		
		mIsDeletePending = false;
		
		SQLiteDatabase db = DataStorageHelper.getDatabase();
		if(db != null) {
			try {
				try {
					db.beginTransaction();
					GApp.sInstance.getNewspapersToCountriesDbAdapter().deleteAll(db, mService.getId());
					GApp.sInstance.getNewspaperDbAdapter().deleteAll(db, mService.getId());
					CountryDbAdapter.deleteAll(db, mService.getId());
					
					db.setTransactionSuccessful();
					mIsEmpty = true;
				} catch(Exception ex) {
					ex.printStackTrace();
				} finally {
					db.endTransaction();
				}
			} finally {
				DataStorageHelper.closeDatabase();
			}
		}
		
		// This runs even if the database was unavailable or the transaction rolled back. With the
		// preference keys gone, the next getCatalog builds a new instance whose zero timestamp
		// triggers a fresh download.
		mCatalogs.remove(mService.getId());
		
		GApp.sInstance.getUserSettings().getCustom().edit()
			.remove(CATALOG_UPDATE_DATE + "_" + mService.getId())
			.remove(CATALOG_UPDATE_LOCALE + "_" + mService.getId())
			.commit();
	}
	
	@Override
	public boolean isCatalogNeedToBeUpdated() {
		return false;
	}
	
	@Override
	public Language getLanguagyByIso(String iso) {
		Language lang = null;
		
		Cursor cursor = GApp.sInstance.getNewspaperDbAdapter().getLanguage(mService.getId(), iso);
		
		if(cursor != null) {
			try {
				int nameIndex = cursor.getColumnIndex("language");
				int countIndex = cursor.getColumnIndex("news_count");
				int nameIso = cursor.getColumnIndex("language_iso");
				
				// Only the first matching row is used; the result is null when the cursor is null
				// or has no rows.
				if(cursor.moveToNext()) {
					lang = new Language(cursor.getString(nameIndex), cursor.getString(nameIso));
					if(countIndex >= 0) {
						lang.setNewspaperCount(cursor.getInt(countIndex));
					}	
				}	
			} finally {
				cursor.close();
				DataStorageHelper.closeDatabase();
			}
		}
		
		return lang;
	}
	
	
	

	private Service mService;


	private OnCatalogLoadedListener mOnCatalogLoadedListener;

	
	private static final String CATALOG_UPDATE_DATE = "CatalogUpdateDate";
	private static final String CATALOG_UPDATE_LOCALE = "CatalogUpdateLocale";
	/**
	 * Set just before the task starts and cleared in onPostExecute.
	 */
	private volatile boolean mIsUpdating;
	private volatile boolean mIsDeletePending;
	
	/**
	 * Equals 86,400,000 milliseconds.
	 */
	private static final long CATALOG_UPDATE_INTERVAL = 24*60*60*1000; //24 hours
	/**
	 * Delay before a retry, in milliseconds: one minute.
	 */
	private static final int CHECK_NETWORK_CONNECTION_INTERVAL = 60000;
	private static Handler mHandler;

	/**
	 * A null value means the emptiness check has not been run yet.
	 */
	private Boolean mIsEmpty;


}
