/*
 * Keeps one bundle catalog per service and refreshes it from the "get-bundles" request when a day
 * has passed or no bundles are stored. load registers SAX listeners on bundles/bundle and on its
 * cids/item children, then sends the request. On success it replaces all of the service's bundle
 * rows in one transaction. AbstractCatalog runs load in the background and records the refresh
 * time. refreshPurchasedBundles marks loaded Bundle objects with the user's purchases fetched from
 * the server.
 */
package com.evsanor.pressreader.android.core.catalog;

import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.sax.Element;
import android.sax.StartElementListener;

import com.evsanor.pressreader.android.GApp;
import com.evsanor.pressreader.android.core.DataStorageHelper;
import com.evsanor.pressreader.android.core.HttpRequestHelper;
import com.evsanor.pressreader.android.core.NDWrapper;
import com.evsanor.pressreader.android.core.PRRequests;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.trx.BundleDbAdapter;
import com.evsanor.pressreader.android.core.catalog.trx.NewspapersToBundlesDbAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.xml.sax.Attributes;

public class BundleCatalog extends AbstractCatalog implements CatalogBase
{	
	private static final String BUNDLE_CATALOG_UPDATE_DATE = "BundleCatalogUpdateDate";
	/**
	 * One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
	 */
	private static final long BUNDLE_CATALOG_UPDATE_INTERVAL = 1 * 24 * 60 * 60 * 1000;
	
	
	/**
	 * Keyed by service id. postDelete removes the entry, so the next get builds a fresh instance.
	 */
	private static HashMap<Long, BundleCatalog> mBundleCatalogs;
	
	/**
	 * Returns null for a null service. Otherwise it returns the cached catalog, or a new one whose
	 * constructor may start an update at once.
	 */
	public static BundleCatalog get(Service service)
	{
		if (service == null)
		{
			return null;
		}
		
		BundleCatalog result;
		if (mBundleCatalogs == null)
		{
			mBundleCatalogs = new HashMap<Long, BundleCatalog>();
		}
		else if (mBundleCatalogs.containsKey(service.getId()))
		{
			return mBundleCatalogs.get(service.getId());
		}
		
		result = new BundleCatalog(service);
		mBundleCatalogs.put(service.getId(), result);
		return result;
	}
	
	private BundleCatalog(Service service)
	{
		mService = service;
		if (isCatalogNeedToBeUpdated())
		{
			update();
		}
	}

	@Override
	public boolean isCatalogNeedToBeUpdated(){
		SharedPreferences sp = GApp.sInstance.getUserSettings().getCustom();
		String bundleCatalogUpdateKey = BUNDLE_CATALOG_UPDATE_DATE + "_" + mService.getId();
		// Due when no rows exist or a day has passed since the stored time. With no stored time
		// the default 0 makes it due. For example, stored 1,000 and now 86,401,000 give a
		// difference of 86,400,000, which is not below the interval, so it is due.
		return new Date().getTime() - sp.getLong(bundleCatalogUpdateKey, 0L) >= getCatalogUpdateInterval() || isEmpty();		
	}
	
	@Override
	public List<Language> getLanguages()
	{
		return null;
	}

	@Override
	public List<Country> getCountries()
	{
		return null;
	}

	@Override
	public List<Newspaper> getNewspapersByLanguage(String iso) {
		return null;
	}

	/**
	 * The body is empty, so a listener passed here is not stored in the base field.
	 */
	@Override
	public void setOnCatalogLoadedListener(
			OnCatalogLoadedListener onCatalogLoadedListener) {		
	}

	@Override
	public Language getLanguagyByIso(String iso) {

		return null;
	}

	@Override
	public int getNewspapersCountByLanguage(String iso) {		
		return 0;
	}
	
	/**
	 * Counts rows once and reuses that answer until a load resets it or a delete sets it.
	 */
	public boolean isEmpty(){
		
		if (mIsEmpty == null)
		{
			int bundlesCount = BundleDbAdapter.getBundlesCount(mService.getId());
			mIsEmpty = (bundlesCount == 0)?true:false;
		}
		
		return mIsEmpty;
	}
	
	public static void refreshPurchasedBundles(){
		ArrayList<Bundle> bundles = Bundle.getBundles(Service.getActive().getId());
		refreshPurchasedBundles(bundles);
	}
	
	/**
	 * Asks the server for the user's bundles on every call. A given bundle whose id is a key there
	 * is marked purchased and gets that entry's cids; any other bundle is marked not purchased.
	 */
	public static void refreshPurchasedBundles(ArrayList<Bundle> bundles){		
		
		 HashMap<String, ArrayList<PurchasedBundleCid>> purchasedNewspaperCids = PRRequests.getUserBundles();		
		
		 if (bundles != null){
			 for (Bundle theBundle : bundles){
				String id = theBundle.getId();
				if (purchasedNewspaperCids.containsKey(id)){
					theBundle.setIsPurchased(true);
					theBundle.setPurchasedFlexibleCids(purchasedNewspaperCids.get(id));
				} else 
					theBundle.setIsPurchased(false);			
			}
		 }
		 
	}
	
	@Override
	protected boolean load()
	{	
		
		Service service = mService;
		
		boolean result = false;
		
		 // These mutable holders let the anonymous listeners share the bundle being parsed and
		 // whether it was kept.
		 final NDWrapper<Bundle> bundle = new NDWrapper<Bundle>();
		 final List<Bundle> bundles = new ArrayList<Bundle>();
		 
		 HttpRequestHelper httpHelper = new HttpRequestHelper("get-bundles");
		 
		 Element rootElement = httpHelper.getResponseElement();
		 final NDWrapper<Boolean> isAndroidBundle = new NDWrapper<Boolean>();
		
		 Element bundleElement = rootElement.getChild("bundles").getChild("bundle");
			
		 // Only flexible bundles without an iTunes product id are kept
		 bundleElement.setStartElementListener(new StartElementListener()
			{
				public void start(Attributes attrs)
				{			
					bundle.value =  Bundle.create(service.getId(), attrs);
					isAndroidBundle.value = ((bundle.value.getItunesProductId() == null) && (bundle.value.isFlexible()));
					if ( isAndroidBundle.value ){
						bundles.add(bundle.value);
						bundle.value.setNewspapersBundleInfo(new ArrayList<NewspaperBundleInfo>());
					}
				};		
			});
			
			Element newspaperElement = bundleElement.getChild("cids").getChild("item");
			// Items under a skipped bundle are ignored. A kept bundle collects one
			// NewspaperBundleInfo per item.
			newspaperElement.setStartElementListener(new StartElementListener()
			{
				public void start(Attributes attrs)
				{					
					if (isAndroidBundle.value)						
					{
						NewspaperBundleInfo newspaperCidInfo = new NewspaperBundleInfo(attrs);
						bundle.value.getNewspapersBundleInfo().add(newspaperCidInfo);
					}
				};		
			});
		 
			try
			{
			    // The listeners fill bundles from the reply, and the database is touched only if
			    // this call returns without throwing.
			    httpHelper.sendRequest(service);	            
			    
				SQLiteDatabase db = DataStorageHelper.getDatabase();			
				if (db != null)
				{
					try
					{
						db.beginTransaction();
						// Link rows are removed before bundle rows, in the same order
						// deleteDatabaseRecords uses.
						NewspapersToBundlesDbAdapter.deleteAll(db, mService.getId());
						BundleDbAdapter.deleteAll(db, mService.getId());
						BundleDbAdapter.insertBundles(db, bundles);
						db.setTransactionSuccessful();
						// Success is reported only after the transaction is marked successful. A
						// request or database failure returns false, and the base class then
						// retries a minute later.
						result = true;	              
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
			}
			catch (Exception e)
			{
					e.printStackTrace();
			}		  
		
		return result;
	}

	@Override
	protected void deleteDatabaseRecords(SQLiteDatabase db)
	{
		long serviceId = mService.getId();
		NewspapersToBundlesDbAdapter.deleteAll(db, serviceId);
		BundleDbAdapter.deleteAll(db, serviceId);
	}

	@Override
	protected void postDelete()
	{
		// Removing the cached instance and its timestamp makes the next get rebuild the catalog
		// and treat it as due.
		mBundleCatalogs.remove(mService.getId());
		SharedPreferences sp = GApp.sInstance.getUserSettings().getCustom();
		sp.edit().remove(BUNDLE_CATALOG_UPDATE_DATE + "_" + mService.getId()).commit();
	}

	@Override
	public String getCatalogUpdateKey()
	{
		return BUNDLE_CATALOG_UPDATE_DATE;
	}

	@Override
	public long getCatalogUpdateInterval() {
		
		return BUNDLE_CATALOG_UPDATE_INTERVAL;
	}

	@Override
	public long getServiceId()
	{
		return mService.getId();
	}
}
