/*
 * Runs a store screen that browses a newspaper catalog on three ViewFlipper pages: a category list
 * (countries or languages), a newspaper list (category results, favorites, recent items or search
 * results) and a supplement list. On resume a network check picks the service, through a chooser
 * dialog when there are several, and then reloadCatalog waits for the catalog so that
 * reloadCatalogBind can restore the saved category and bind adapters. Navigation lives in
 * mCurrentViewIdx and mCurrentCategory, which showToolbar, the back key, saveState and the
 * adapters all read, so each show method sets them before refreshing the toolbar. After each list
 * is shown, issue dates are fetched in a background AsyncTask; the adapter is re-sorted and
 * refreshed when they arrive, and a retry dialog appears when the fetch fails. Picking an issue
 * starts the new-order activity, and onActivityResult handles what comes back.
 */
package com.evsanor.pressreader.android;

import app.actions2.IdleTimeoutActivity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evsanor.pressreader.android.adapters.CountriesListAdapter;
import com.evsanor.pressreader.android.adapters.LanguagesListAdapter;
import com.evsanor.pressreader.android.adapters.NewspapersListAdapter;
import com.evsanor.pressreader.android.adapters.NewspapersListAdapter.eSort;
import com.evsanor.pressreader.android.adapters.RecentItemsListAdapter;
import com.evsanor.pressreader.android.adapters.RecentSupplementsItemsListAdapter;
import com.evsanor.pressreader.android.adapters.TitleWithSupplementsAdapter;
import com.evsanor.pressreader.android.core.BaseChecker;
import com.evsanor.pressreader.android.core.GeneralInfo;
import com.evsanor.pressreader.android.core.GlobalConfiguration;
import com.evsanor.pressreader.android.core.GoogleAnalytics;
import com.evsanor.pressreader.android.core.ImageLoaderManager;
import com.evsanor.pressreader.android.core.MyLibraryItem;
import com.evsanor.pressreader.android.core.NDWrapper;
import com.evsanor.pressreader.android.core.NetworkConnectionChecker;
import com.evsanor.pressreader.android.core.RecentItem;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.Catalog;
import com.evsanor.pressreader.android.core.catalog.CatalogBase;
import com.evsanor.pressreader.android.core.catalog.Country;
import com.evsanor.pressreader.android.core.catalog.Language;
import com.evsanor.pressreader.android.core.catalog.Newspaper;
import com.evsanor.pressreader.android.core.utils.NewspaperUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Holds the store screen's navigation state in instance fields. Its AsyncTask callbacks read and
 * write those fields on the UI thread, while some doInBackground bodies also read them from a
 * worker thread.
 */
public class LocalStore extends IdleTimeoutActivity {
	
	/**
	 * Both keys get "." plus the service id appended, so each service keeps its own saved state;
	 * for service id 5 the keys are "store.state.category.5" and
	 * "store.state.category.selected.5".
	 */
	private static final String PREF_STATE_CATEGORY = "store.state.category";
	private static final String PREF_STATE_CATEGORY_SELECTED = PREF_STATE_CATEGORY + ".selected";
	
	/**
	 * One request code serves both the new-order launch and the newspaper-view launch, and
	 * onActivityResult reacts to this code only.
	 */
	private static final int NEW_ORDER_REQUEST_CODE = 1;
	
	/**
	 * saveState stores the ordinal, so reordering these constants changes the meaning of saved
	 * preferences. The first four also match positions 0 to 3 of the category chooser built in
	 * initToolbar, whose single-choice dialog uses mCurrentCategory.ordinal() as its checked
	 * index.
	 */
	public enum LocalStoreCategoryMode {
		CountryList,
		LanguageList,
		FavoriteList,
		RecentList,
		SearchResult,
	}

	/**
	 * Names the page that should be visible. showNewspapersView and showCategoriesView keep the
	 * ViewFlipper in step with it.
	 */
	public enum eView{
		CategoryList,
        NewspaperList,
        SupplementList,
	};
	
	private ImageLoaderManager mImageLoaderManager;

	private eView mCurrentViewIdx;
	
	private LocalStoreCategoryMode mCurrentCategory;
	/**
	 * The category that was active before a search began. cancelSearch returns to it, and
	 * filterNewspapers uses it to split favorites from other results.
	 */
	private LocalStoreCategoryMode mLastSelectedCategory;
	/**
	 * Country or language whose newspapers are listed. The category click handler clears both
	 * before setting one; saveState persists it, and filterNewspapers ranks matching titles first.
	 */
	private Country mLastSelectedCountry;
	private Language mLastSelectedLanguage;
	private ViewFlipper mSwitcher;
	private AbsListView mCategoriesView;
	private AbsListView mNewspapersView;
	private AbsListView mNewspaperSupplementsView;
	
	/**
	 * Null means a service still has to be chosen; onResume clears it to force selectService
	 * unless the activity is returning from a launch of its own.
	 */
	private Service mCurrentService;
	/**
	 * When true, the next reloadCatalogBind restores the saved state and binds adapters, then
	 * clears the flag, so later catalog reload callbacks only toggle the loading views.
	 */
	private boolean mFullReload = true;
	/**
	 * One-shot flag set by onActivityResult. It lets the onResume that follows keep the current
	 * service instead of asking again.
	 */
	private boolean mPersistService = false;
	
	/**
	 * Tasks kept in fields so that onPause, or a newer request, can cancel a running one or avoid
	 * starting it twice.
	 */
	private AsyncTask<Void, Void, CatalogBase> mReloadTask;
	private AsyncTask<Void, Void, List<Newspaper>> mBindCatalogTask;
	private AsyncTask<Void, Void, List<Newspaper>> mBindAdaptersTask;
	private AsyncTask<Void, Void, Boolean> mGetIssuesDatesTask;
	
	private eSort mCurrentSortBy;
	private EditText mSearchFilter;
	private TextView mCategoryChoiceButton;
	/**
	 * Favorites from the last bindAdapters run. filterNewspapers uses them to put favorite titles
	 * first in search results.
	 */
	private List<Newspaper> mFavorites;
	/**
	 * Filled from RecentItemsListAdapter when the recent list is bound; onLibraryItemClick
	 * searches these to map a clicked newspaper to its recent item.
	 */
	private List<Newspaper> mMainRecentNewspapers;
	private List<RecentItem> mMainRecentItems;
	
	private View mSortByTitleBtn, mSortByRateBtn, mSortByDateBtn;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.localstore_noparent);
		
		// Inflate localstore layout
		final ViewStub stub = (ViewStub) findViewById(R.id.view_stub);
		
		// Grid or list layout is chosen once per activity; setSafeAdapter later copes with either
		// concrete view type.
		if (GlobalConfiguration.GRID_VIEW_SUPPORT) {
			stub.setLayoutResource(R.layout.local_store_grid);
		} else {
			stub.setLayoutResource(R.layout.local_store_list);
		}
		
		stub.inflate();

		mImageLoaderManager = new ImageLoaderManager();
		
		// The smart edition has no category page, so it starts directly on the newspaper list.
		mCurrentViewIdx = GeneralInfo.isSmartEdition() ? eView.NewspaperList : eView.CategoryList;
		mCurrentCategory = LocalStoreCategoryMode.CountryList;
		
		// Default sort is rate outside the smart edition. In the smart edition the sort_by_date
		// string resource is parsed as a boolean: "true" (in any case) gives date, and any other
		// value gives title.
		if (!GeneralInfo.isSmartEdition())
			mCurrentSortBy = eSort.Rate;
		else
			if (Boolean.parseBoolean(getString(R.string.sort_by_date)))
				mCurrentSortBy = eSort.Date;
			else
				mCurrentSortBy = eSort.Title;
		
		mSwitcher = (ViewFlipper) findViewById(R.id.localstore_switcher);
		
		initToolbar();
		initListViews();
		
		// mCurrentService is still null here, so with more than one service this returns early and
		// the saved state is restored after the service is chosen.
		restoreState();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		
		setToolbarTitleVisibility();
		Service activeService = Service.getActive();
		
		// A changed active service, or a missing one on either side, forces a full reload with the
		// currently active service.
		if (mCurrentService == null || activeService == null || 
				mCurrentService.getId() != activeService.getId()) {
			mFullReload = true;
			mPersistService = false;
			mCurrentService = Service.getActive();
		}

		// The service is kept only when returning from a launched activity and no full reload is
		// pending. For example, after the new-order screen is cancelled mPersistService is true
		// and mFullReload false, so reloadCatalog runs directly and nothing is re-bound; in every
		// other case mCurrentService becomes null and selectService runs.
		if (!mPersistService || mFullReload) {
			mCurrentService = null;
		}
		// Reset at once, so the flag affects only the first resume after onActivityResult.
		mPersistService = false;
		
		NetworkConnectionChecker connectionChecker = new NetworkConnectionChecker(this);		
		connectionChecker.setPositiveResult(new BaseChecker.OnPositiveResult() {
			public void onPositiveResult() {				
				if (mCurrentService == null) {
					// selectService returns true only when it shows the chooser dialog; the
					// dialog's click handler then calls reloadCatalog itself, so reloading here
					// would start it early.
					if (!selectService()) {
						reloadCatalog();
					}
					
				} else {
					reloadCatalog();
				}
			}
		});
		
		connectionChecker.setNegativeResult(new BaseChecker.OnNegativeResult() {
			public void onNegativeResult() {
				// Without a connection the store cannot load, so the library screen is opened
				// instead.
				showMyLibraryTab();
			}
		});
		
		connectionChecker.check();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		// Cancelling the reload and issue-date tasks keeps their callbacks from touching the views
		// while the activity is not in the foreground.
		if (mReloadTask != null) {
			mReloadTask.cancel(true);
		}
		mReloadTask = null;
		
		if (mGetIssuesDatesTask != null) {
			mGetIssuesDatesTask.cancel(true);
		}
		mGetIssuesDatesTask = null;
		
		// Removes the loaded listener set in reloadCatalog, so a catalog that finishes loading
		// later does not call reloadCatalogBind on a paused screen.
		CatalogBase catalog = Catalog.getCatalog(mCurrentService);
		
		if (catalog != null) {
			catalog.removeOnCatalogLoadedListener();
		}
		
		clearInput();
		// Saves the category and selection per service so the next restoreState can reopen them.
		saveState();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		setToolbarTitleVisibility();
	}
	
	private void setToolbarTitleVisibility() {
		// Hides both toolbar titles on screens narrower than 480 dp; at density 2.0 the limit is
		// 960 pixels, so a 720-pixel-wide display hides them.
		if (getWindowManager().getDefaultDisplay().getWidth() < 480 * getResources().getDisplayMetrics().density) {
			findViewById(R.id.localstoretb_title).setVisibility(View.INVISIBLE);
			findViewById(R.id.localstoretb_title2).setVisibility(View.INVISIBLE);
		} else {
			findViewById(R.id.localstoretb_title).setVisibility(View.VISIBLE);
			findViewById(R.id.localstoretb_title2).setVisibility(View.VISIBLE);
		}
	}
	
	private void saveState() {
		if (mCurrentService != null) {
			SharedPreferences.Editor pref = GApp.sInstance.getUserSettings().getCustom().edit();

			pref.putInt(PREF_STATE_CATEGORY + "." + mCurrentService.getId(), mCurrentCategory.ordinal());

			// Clears any earlier selection first, so categories without a selection, or a missing
			// country or language, leave an empty string.
			pref.putString(PREF_STATE_CATEGORY_SELECTED + "." + mCurrentService.getId(), "");
			switch(mCurrentCategory){
				case CountryList:
					if (mLastSelectedCountry != null)
						pref.putString(PREF_STATE_CATEGORY_SELECTED + "." + mCurrentService.getId(), mLastSelectedCountry.getISOCode());
					break;
				case LanguageList:
					if (mLastSelectedLanguage != null)
						pref.putString(PREF_STATE_CATEGORY_SELECTED + "." + mCurrentService.getId(), mLastSelectedLanguage.getIsoName());
					break;
				// A search is saved as the country list and falls through to default, which stores
				// an empty selection, so the next visit opens on the country categories.
				case SearchResult:
					pref.putInt(PREF_STATE_CATEGORY + "." + mCurrentService.getId(), LocalStoreCategoryMode.CountryList.ordinal());
				default:
					pref.putString(PREF_STATE_CATEGORY_SELECTED + "." + mCurrentService.getId(), "");
			}			
			
			pref.commit();
		}	
	}
	
	private void restoreState() {
		if (mCurrentService == null) {

			// With several services the user must pick one in selectService first; that path ends
			// in reloadCatalogBind, which calls this method again.
			if (Service.getServicesCount() > 1) {
				// wait for selectService()
				return;
			}
			mCurrentService = Service.getActive();
		}

		if (mCurrentService == null) {
			Log.e("LocalStore", "Unable to get current service");
			return;
		}
		SharedPreferences pref = GApp.sInstance.getUserSettings().getCustom();
		
		// The stored ordinal indexes LocalStoreCategoryMode.values(), and the country list is the
		// default when nothing has been saved for this service.
		mCurrentCategory = LocalStoreCategoryMode.values()[pref.getInt(PREF_STATE_CATEGORY + "." + mCurrentService.getId(), LocalStoreCategoryMode.CountryList.ordinal())];
		String selected = pref.getString(PREF_STATE_CATEGORY_SELECTED + "." + mCurrentService.getId(), "");
		List<Newspaper> newspapers;
		switch (mCurrentCategory) {
		case CountryList:
			// A saved country reopens its newspaper list directly. If the ISO code is missing or
			// no longer found, the screen falls back to the category page.
			if (mCurrentService != null && !TextUtils.isEmpty(selected)) {
				mLastSelectedCountry = Country.getCountry(mCurrentService.getId(), selected);
				if (mLastSelectedCountry != null) {
					GoogleAnalytics.view(String.format("/pressreader/store/countries/%s", mLastSelectedCountry.getISOCode()));
					setNewspaperToolbarTitle(mLastSelectedCountry.getName());
					onCategoryClicked(mLastSelectedCountry.getNewspapers());
					break;
				}
			}
			showCategoriesView();
			break;
		case LanguageList:
			if (mCurrentService != null && !TextUtils.isEmpty(selected)) {
				// Languages are looked up through the current service's catalog by their ISO name,
				// as saved by saveState.
				mLastSelectedLanguage = Catalog.getCatalog(mCurrentService).getLanguagyByIso(selected);
				if (mLastSelectedLanguage != null) {
					newspapers = Catalog.getCatalog(mCurrentService).getNewspapersByLanguage(mLastSelectedLanguage.getIsoName());
					GoogleAnalytics.view(String.format("/pressreader/store/languages/%s", mLastSelectedLanguage ));
					setNewspaperToolbarTitle(mLastSelectedLanguage.getName());
					onCategoryClicked(newspapers);
					break;
				}
			}
			showCategoriesView();
			break;
		// Favorites and recent only switch to the newspaper page here; their adapters are filled
		// by the bindAdapters call that follows in reloadCatalogBind.
		case FavoriteList:
			GoogleAnalytics.view(String.format("/pressreader/favorites/my_newspapers"));
			showNewspapersView(eView.NewspaperList);
			break;
		case RecentList:
			showNewspapersView(eView.NewspaperList);
			break;
		}
	}
	
	private void reloadCatalog() {		
		// A reload starts only when none is running; a finished or cancelled task is replaced by a
		// new one.
		if (mReloadTask == null || mReloadTask.getStatus() != AsyncTask.Status.RUNNING) {			
			mReloadTask = new AsyncTask<Void, Void, CatalogBase>() {
				@Override
				protected void onPreExecute() {
					findViewById(R.id.localstore_categories_loading).setVisibility(View.VISIBLE);
					findViewById(R.id.localstore_categories).setVisibility(View.GONE);
				}
	
				@Override
				protected CatalogBase doInBackground(Void...params) {
					// The catalog is fetched off the UI thread. A listener is attached so that a
					// catalog still loading later triggers reloadCatalogBind on the UI thread,
					// unless this task has been cancelled.
					CatalogBase catalog = Catalog.getCatalog(mCurrentService);
	
					if(catalog != null && isCancelled() == false){
						catalog.setOnCatalogLoadedListener(new CatalogBase.OnCatalogLoadedListener() {
							@Override
							public void onCatalogLoaded() {
								if(isCancelled() == false){
									runOnUiThread(new Runnable() {
										public void run() {
											reloadCatalogBind();
										}
									});						
								}
							}
						});
					}
					
					return catalog;
				}
	
				@Override
				protected void onPostExecute(CatalogBase catalog) {
					// A catalog that already holds data is bound at once; an empty one waits for
					// the loaded listener. Both paths can call reloadCatalogBind, which is why
					// mFullReload limits binding to the first call.
					if (!isFinishing() && catalog != null && !catalog.isEmpty()) {
						reloadCatalogBind();
					}
				}
			}.execute();
		}
	}
	
	private void reloadCatalogBind() {
		// A bind still running is cancelled so that only the newest one updates the views.
		if (mBindCatalogTask != null && mBindCatalogTask.getStatus() == AsyncTask.Status.RUNNING) {
			mBindCatalogTask.cancel(true);
		}
		
		mBindCatalogTask = new AsyncTask<Void, Void, List<Newspaper>>() {
			@Override
			protected void onPreExecute() {	
				findViewById(R.id.localstore_categories_loading).setVisibility(View.VISIBLE);
				findViewById(R.id.localstore_categories).setVisibility(View.GONE);
			}

			@Override
			protected List<Newspaper> doInBackground(Void... params) {
				// Only the smart edition needs the service's full newspaper list here; for other
				// editions the result is null and is not used.
				return GeneralInfo.isSmartEdition() ? Newspaper.getNewspapers(mCurrentService.getId()) : null;
			}
			
			@Override
			protected void onPostExecute(List<Newspaper> result) {
				if (!isFinishing()) {
					findViewById(R.id.localstore_categories_loading).setVisibility(View.GONE);
					findViewById(R.id.localstore_categories).setVisibility(View.VISIBLE);
					
					// Binding happens once per full reload; later calls only swap the loading
					// indicator back to the list.
					if (mFullReload) {
						
						if (!GeneralInfo.isSmartEdition()) {				
							// restoreState must run first, because it sets mCurrentCategory, which
							// bindAdapters switches on.
							restoreState();
							bindAdapters();
						}
						else {
							showNewspapersView(eView.NewspaperList);
							onCategoryClicked(result);
						}
						
						mFullReload = false;
					}
				}
			}
		}.execute();
	}
	
	private boolean selectService() {
		boolean dialogShown = false;
		
		if (!isFinishing()) {
			// With fewer than two services the active one is taken without asking, and the method
			// returns false so the caller reloads the catalog itself.
			if (Service.getServicesCount() < 2) {
				mCurrentService = Service.getActive();
			}
			else {
				// The dialog lists service names in the iteration order of Service.getServices(),
				// and the chosen name is mapped back with Service.get.
				final String[] names = new String[Service.getServicesCount()];
				int idx = 0;
				for (Service service: Service.getServices()) {
					names[idx++] = service.getName();
				}
	
				new AlertDialog.Builder(this)
				.setTitle(R.string.authorization_select_service)
				.setItems(names, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The chosen service becomes active and the screen restarts on the country
						// list with a full reload, so reloadCatalogBind restores that service's
						// saved state.
						mCurrentService = Service.get(names[which]);
						mCurrentService.setActive();
						
						mCurrentCategory = LocalStoreCategoryMode.CountryList;
						mFullReload = true;
						showCategoriesView();
						reloadCatalog();
						dialog.dismiss();
					}
				})
				.setCancelable(true)
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					// Dismissing the chooser without a choice leaves the store and opens the
					// library.
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
						showMyLibraryTab();
					}
				})
				.show();
				dialogShown = true;
			}
		}
		
		return dialogShown;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back unwinds one level: a search returns to the previous category, a country or language
		// newspaper list returns to the categories, and the supplement list returns to the
		// newspaper list. Favorites, recent lists and the category page fall through to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mCurrentViewIdx == eView.NewspaperList && mCurrentCategory == LocalStoreCategoryMode.SearchResult) {
				cancelSearch();
				return true;
			}
			
			if (mCurrentViewIdx == eView.NewspaperList && (mCurrentCategory == LocalStoreCategoryMode.CountryList || mCurrentCategory == LocalStoreCategoryMode.LanguageList)) {
				showCategoriesView();
				return true;
			}
			
			if (mCurrentViewIdx == eView.SupplementList) {
				showNewspapersView(eView.NewspaperList);
				return true;
			}
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	protected void onLibraryItemClick(ListAdapter parent, int position, boolean inSupplements) {
		onLibraryItemClick(parent, position, inSupplements, false);
	}

	/**
	 * The clicked newspaper is matched to a recent item whose issue id is its cid followed by the
	 * yyyyMMdd form of latestIssueDate. The main recent list calls this with inSupplements and
	 * forceOpenNewOrder both true, while the supplement list passes both as false.
	 */
	protected void onLibraryItemClick(ListAdapter parent, int position, boolean inSupplements, boolean forceOpenNewOrder) {
		Newspaper nppr = (Newspaper)parent.getItem(position);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.US);
		RecentItem recentitem = null;
		
		for (RecentItem ri : mMainRecentItems) {
			if (ri.getIssueId().equals(nppr.getCid() + formatter.format(nppr.latestIssueDate))) {
				recentitem = ri;
				break;
			}
		}
		
		// From the main recent list, an order that includes supplements opens the supplement page,
		// built from the same recent data and filtered to this issue id.
		if ((recentitem.getOrderWithSupplements()) && (inSupplements))			
		{
			setSafeAdapter(mNewspaperSupplementsView, 
					new RecentSupplementsItemsListAdapter(this, mImageLoaderManager, mMainRecentNewspapers, mMainRecentItems, recentitem.getIssueId()));
			mSwitcher.showNext();
			mCurrentViewIdx = eView.SupplementList;
			showToolbar();
		} else {					
			MyLibraryItem item = MyLibraryItem.findItem(nppr.getCid(), nppr.latestIssueDate);
			// With no library item, or when forced, the new-order screen opens. Otherwise a
			// semi-ready item becomes current and opens in the newspaper view, but only if its
			// files pass the consistency check.
			if (item == null || forceOpenNewOrder == true) {
				startNewOrderActivity(nppr);
			} else {				
				if (item.isSemiReady()) {
					item.setAsCurrent();
					
					if (item.checkFilesConsistency()) {
						startActivityForResult(GApp.sInstance.getPageController().getNewspaperView("marker"), NEW_ORDER_REQUEST_CODE);
					}
				}
			}
		}
	}

	public void onRadioClick(View v) {
		// Only views tagged with a Newspaper start the radio screen, and only for titles with
		// smart enabled and a known latest issue date, which is formatted as yyyyMMdd.
		if (v.getTag() != null && v.getTag() instanceof Newspaper) {
			Newspaper item = (Newspaper)v.getTag();
			
			if (item.getEnableSmart() && (item.latestIssueDate != null)) {
				startActivity(GApp.sInstance.getPageController().getRadio(item.getTitle(), item.getCid(), new SimpleDateFormat("yyyyMMdd", Locale.US).format(item.latestIssueDate)));
			}
		}
	}
	
	/**
	 * After a network check, the main titles are shown at once and the issue dates are fetched in
	 * the background. On success the list is re-sorted when sorting by date and then refreshed; on
	 * failure a dialog offers retry, which repeats this method, or cancel, which returns to the
	 * categories.
	 */
	private void onCategoryClicked(final List<Newspaper> newspapers) {		
		NetworkConnectionChecker connectionChecker = new NetworkConnectionChecker(LocalStore.this);		
		connectionChecker.setPositiveResult(new BaseChecker.OnPositiveResult() {
			public void onPositiveResult() {
				if (!isFinishing()) {
					final NDWrapper<Boolean> flag = new NDWrapper<Boolean>(false);
					
					findViewById(R.id.localstore_newspapers_loading).setVisibility(View.GONE);
					mNewspapersView.setVisibility(View.VISIBLE);
					
					setSafeAdapter(mNewspapersView, 
							new NewspapersListAdapter(LocalStore.this, mImageLoaderManager, mCurrentSortBy, NewspaperUtils.getMainTitles(newspapers)));
					
					showNewspapersView(eView.NewspaperList);

					new AsyncTask<Void, Void, Boolean>() {							
						@Override
						protected Boolean doInBackground(Void...params) {
							return NewspaperUtils.getIssuesDates(newspapers);
						}

						@Override
						protected void onPostExecute(Boolean result) {
							if (!flag.value && !isFinishing()) {
								if (result != null && result.booleanValue()) {
									// The refresh applies to whatever NewspapersListAdapter is
									// current when the dates arrive; any other adapter type is
									// left alone.
									if (mNewspapersView.getAdapter() instanceof NewspapersListAdapter) {
										NewspapersListAdapter adapter = (NewspapersListAdapter) mNewspapersView.getAdapter();
										
										if (mCurrentSortBy == eSort.Date)
											adapter.sort(mCurrentSortBy);
										
										adapter.notifyDataSetChanged();
									}
								} else {									
									// The flag lets only the first button press act, so quick
									// repeated taps cannot both retry and cancel.
									final NDWrapper<Boolean> flag = new NDWrapper<Boolean>(false);
									
									new AlertDialog.Builder(LocalStore.this)
									.setTitle(R.string.error_dialog_title)
									.setMessage(R.string.error_contacting_server)
									.setPositiveButton(R.string.btn_retry, new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											if (!flag.value) {
												flag.value = true;
												
												if (!isFinishing()) {
													dialog.dismiss();
													onCategoryClicked(newspapers);
												}
											}
										}
									})
									.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											if (!flag.value) {
												flag.value = true;
												
												if (!isFinishing()) {
													dialog.dismiss();
													showCategoriesView();
												}
											}
										}
									})
									.show();
								}
							}
						}
					}.execute();
				}
			}
		}).check();
	}
	
	/**
	 * Shows the supplements page for a title with supplements, then loads issue dates for those
	 * supplements in the background. Success refreshes the TitleWithSupplementsAdapter; on
	 * failure, retry passes the supplement list to onCategoryClicked, and cancel returns to the
	 * categories.
	 */
	private void onMainTitleClicked(final Newspaper newspaper, final List<Newspaper> newspapers) {
		NetworkConnectionChecker connectionChecker = new NetworkConnectionChecker(LocalStore.this);		
		connectionChecker.setPositiveResult(new BaseChecker.OnPositiveResult() {
			public void onPositiveResult() {
				if (!isFinishing()) {
					final NDWrapper<Boolean> flag = new NDWrapper<Boolean>(false);
					
					setSafeAdapter(mNewspaperSupplementsView, 
							new TitleWithSupplementsAdapter(LocalStore.this, mImageLoaderManager, mCurrentSortBy, newspaper));

					setNewspaperToolbarTitle(newspaper.getTitle());

					showNewspapersView(eView.SupplementList);

					new AsyncTask<Void, Void, Boolean>() {							
						@Override
						protected Boolean doInBackground(Void...params) {
							return NewspaperUtils.getIssuesDates(newspapers);
						}

						@Override
						protected void onPostExecute(Boolean result) {
							if (!flag.value && !isFinishing()) {
								if (result != null && result.booleanValue()) {
									if (mNewspaperSupplementsView.getAdapter() instanceof TitleWithSupplementsAdapter) {
										TitleWithSupplementsAdapter adapter = (TitleWithSupplementsAdapter) mNewspaperSupplementsView.getAdapter();
										
										if (mCurrentSortBy == eSort.Date)
											adapter.sort(mCurrentSortBy);
										
										adapter.notifyDataSetChanged();
									}
								} else {									
									final NDWrapper<Boolean> flag = new NDWrapper<Boolean>(false);
									
									new AlertDialog.Builder(LocalStore.this)
									.setTitle(R.string.error_dialog_title)
									.setMessage(R.string.error_contacting_server)
									.setPositiveButton(R.string.btn_retry, new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											if (!flag.value) {
												flag.value = true;
												
												if (!isFinishing()) {
													dialog.dismiss();
													onCategoryClicked(newspapers);
												}
											}
										}
									})
									.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											if (!flag.value) {
												flag.value = true;
												
												if (!isFinishing()) {
													dialog.dismiss();
													showCategoriesView();
												}
											}
										}
									})
									.show();
								}
							}
						}
					}.execute();
				}
			}
		})
		.check();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch(requestCode){
			case NEW_ORDER_REQUEST_CODE:
				// A completed order or reading session moves on to the library. A cancelled one on
				// the favorites list reloads the favorites from storage.
				if(resultCode == RESULT_OK){
					showMyLibraryTab();
				}
				else if (resultCode == RESULT_CANCELED) {
					if (mCurrentCategory == LocalStoreCategoryMode.FavoriteList && mNewspapersView.getAdapter() instanceof NewspapersListAdapter) {
						bindAdapters();
					}
				}
				break;
		}
		
		// Tells the onResume that follows to keep the current service rather than prompting again.
		mPersistService = true;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Menu item ids 0, 2 and 3 are matched in onOptionsItemSelected. The change-service item
		// with id 3 exists only when more than one service is available.
		if (Service.getServicesCount() > 1)
			menu.add(0, 3, 0, R.string.localstore_select_service)
				.setIcon(R.drawable.menu_cart);

		menu.add(0, 0, 0, R.string.main_my_library)
				.setIcon(R.drawable.menu_mylibrary);

		menu.add(0, 2, 0, R.string.main_settings)
				.setIcon(R.drawable.menu_settings)
			;

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;

		switch (item.getItemId()) {
		case 0: // My Library
			startActivity(GApp.sInstance.getPageController().getMyLibrary());
			break;
		case 2: // Settings
			startActivity(GApp.sInstance.getPageController().getSettings());
			break;
		case 3: // Change service
			selectService();
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}

		return handled;
	}
	
	@Override
	public boolean onSearchRequested() {
		// Search starts only outside the smart edition and when no search is active. The current
		// category is remembered for cancelSearch, and an empty list is shown until the filter
		// text reaches two characters.
		if (!GeneralInfo.isSmartEdition() && mCurrentCategory != LocalStoreCategoryMode.SearchResult) {
			mLastSelectedCategory = mCurrentCategory;
			mCurrentCategory = LocalStoreCategoryMode.SearchResult;
			
			findViewById(R.id.localstore_newspapers_loading).setVisibility(View.GONE);
			mNewspapersView.setVisibility(View.VISIBLE);
			
			showNewspapersView(eView.NewspaperList);
			
			setSafeAdapter(mNewspapersView, 
					new NewspapersListAdapter(LocalStore.this, mImageLoaderManager, mCurrentSortBy, new ArrayList<Newspaper>()));
		}
		
		// super is not called, so the platform search UI does not open; the in-screen filter
		// toolbar replaces it.
		return true;
	}
	
	/**
	 * The adapter is set through the concrete ListView or GridView type; an AbsListView of any
	 * other type is left unchanged.
	 */
	private void setSafeAdapter(AbsListView view, BaseAdapter adapter) {
		
		if (view instanceof ListView) {
			((ListView)view).setAdapter(adapter);
		}
		else if (view instanceof GridView) {
			((GridView)view).setAdapter(adapter);
		}
	}
	
	private void bindAdapters() {
		// Loads the adapter for mCurrentCategory in the background while its loading indicator is
		// shown. SearchResult has no case, because filterNewspapers fills that list.
		switch (mCurrentCategory) {
		case CountryList:
			new AsyncTask<Void, Void, CountriesListAdapter>() {
				@Override
				protected void onPreExecute() {	
					findViewById(R.id.localstore_categories_loading).setVisibility(View.VISIBLE);
					findViewById(R.id.localstore_categories).setVisibility(View.GONE);
				}

				@Override
				protected CountriesListAdapter doInBackground(Void... params) {
					// Recreates the image loader if it is missing, so the adapter never receives a
					// null manager.
					if (mImageLoaderManager == null) {
						mImageLoaderManager = new ImageLoaderManager();
					}
									
					return new CountriesListAdapter(LocalStore.this, mImageLoaderManager);
				}
				
				@Override
				protected void onPostExecute(CountriesListAdapter result) {
					if (!isFinishing() && result != null) {
						setSafeAdapter(mCategoriesView, result);
						
						findViewById(R.id.localstore_categories_loading).setVisibility(View.GONE);
						findViewById(R.id.localstore_categories).setVisibility(View.VISIBLE);
					}
				}
			}.execute();
			break;
		case LanguageList:
			new AsyncTask<Void, Void, LanguagesListAdapter>() {
				@Override
				protected void onPreExecute() {	
					findViewById(R.id.localstore_categories_loading).setVisibility(View.VISIBLE);
					findViewById(R.id.localstore_categories).setVisibility(View.GONE);
				}

				@Override
				protected LanguagesListAdapter doInBackground(Void... params) {
					return new LanguagesListAdapter(LocalStore.this);
				}
				
				@Override
				protected void onPostExecute(LanguagesListAdapter result) {
					if (!isFinishing() && result != null) {
						setSafeAdapter(mCategoriesView, result);
						
						findViewById(R.id.localstore_categories_loading).setVisibility(View.GONE);
						findViewById(R.id.localstore_categories).setVisibility(View.VISIBLE);
					}
				}
			}.execute();
			break;
		case FavoriteList:
			// A favorites load still running is cancelled so an older result cannot replace a
			// newer one.
			if (mBindAdaptersTask != null 
					&& mBindAdaptersTask.getStatus() == AsyncTask.Status.RUNNING)
				mBindAdaptersTask.cancel(true);
				
			mBindAdaptersTask = new AsyncTask<Void, Void, List<Newspaper>>() {				
				@Override
				protected void onPreExecute() {
					findViewById(R.id.localstore_newspapers_loading).setVisibility(View.VISIBLE);
					mNewspapersView.setVisibility(View.GONE);
				}
	
				@Override
				protected List<Newspaper> doInBackground(Void...params) {
					// Issue-date work from an earlier list is cancelled before the favorites are
					// read.
					if (mGetIssuesDatesTask != null)
						mGetIssuesDatesTask.cancel(true);
					
					return Newspaper.getFavoriteNewspapers(mCurrentService.getId());
				}
				
				@Override
				protected void onPostExecute(final List<Newspaper> result) {
					// Favorites are stored even when the task was cancelled; filterNewspapers
					// reads this list.
					mFavorites = result;

					if (this.isCancelled() == false) {
						findViewById(R.id.localstore_newspapers_loading).setVisibility(View.GONE);
						mNewspapersView.setVisibility(View.VISIBLE);
						setSafeAdapter(mNewspapersView, 
								new NewspapersListAdapter(LocalStore.this, mImageLoaderManager, mCurrentSortBy, result));
						
						findViewById(R.id.localstore_newspapers_loading).setVisibility(View.GONE);
						mNewspapersView.setVisibility(View.VISIBLE);
						
						// Issue dates are fetched only for a non-empty favorites list. The task is
						// kept in mGetIssuesDatesTask so later loads, filtering and onPause can
						// cancel it.
						if (result.size() > 0) {							
							mGetIssuesDatesTask = new AsyncTask<Void, Void, Boolean>() {							
								@Override
								protected Boolean doInBackground(Void...params) {
									return NewspaperUtils.getIssuesDates(result);
								}
								
								@Override
								protected void onPostExecute(Boolean result) {
									if (!isFinishing() && result != null && result.booleanValue()) {
										if (mNewspapersView.getAdapter() instanceof NewspapersListAdapter) {
											NewspapersListAdapter adapter = (NewspapersListAdapter) mNewspapersView.getAdapter();
											
											if (mCurrentSortBy == eSort.Date)
												adapter.sort(mCurrentSortBy);
											
											adapter.notifyDataSetChanged();
										}
									}
								}
							}.execute();
						}
					}
				}
			}.execute();
			break;
		case RecentList:
			new AsyncTask<Void, Void, RecentItemsListAdapter>() {				
				@Override
				protected void onPreExecute() {
					findViewById(R.id.localstore_newspapers_loading).setVisibility(View.VISIBLE);
					mNewspapersView.setVisibility(View.GONE);
				}
	
				@Override
				protected RecentItemsListAdapter doInBackground(Void...arg0) {
					
					// The adapter gets all saved recent items plus two empty lists. After
					// construction its getters supply the main newspapers and items that
					// onPostExecute stores for onLibraryItemClick.
					List<RecentItem> allRecentItems = RecentItem.loadItemsList();
					
					List<Newspaper> mainRecentNewspapers = new ArrayList<Newspaper>();
					List<RecentItem> mainRecentItems = new ArrayList<RecentItem>();
					
					RecentItemsListAdapter adapter = new RecentItemsListAdapter(LocalStore.this, mImageLoaderManager, mainRecentNewspapers, mainRecentItems, allRecentItems);
													
					return adapter;
				}
				
				@Override
				protected void onPostExecute(RecentItemsListAdapter result) {
					findViewById(R.id.localstore_newspapers_loading).setVisibility(View.GONE);
					mNewspapersView.setVisibility(View.VISIBLE);
					mMainRecentItems = result.getMainRecentItems();
					mMainRecentNewspapers = result.getMainRecentNewspapers();
					setSafeAdapter(mNewspapersView, result);
				}
			}.execute();
			break;
		default:
			break;
		}
	}
		
	private void initToolbar() {
		mCategoryChoiceButton = (TextView) findViewById(R.id.localstoretb_choice_btn);
		
		// The order of these labels matches the ordinals of CountryList, LanguageList,
		// FavoriteList and RecentList, which switchView relies on.
		final String items[] = {getString(R.string.btn_by_country), getString(R.string.btn_by_language),
				getString(R.string.btn_back_favorites), getString(R.string.btn_back_recent),};
		
		mCategoryChoiceButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {					
				// Before API 11 there is no ListPopupWindow, so a single-choice dialog with the
				// current category checked is used instead.
				if (Build.VERSION.SDK_INT < 11) {
					final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getBaseContext(), android.R.layout.select_dialog_singlechoice, items);
					
					new AlertDialog.Builder(LocalStore.this)
						.setSingleChoiceItems(adapter, mCurrentCategory.ordinal(), new DialogInterface.OnClickListener() {
									
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (!isFinishing()){
									dialog.dismiss();
									switchView(which);
								}
							}
						})
						.show();
				} else {
					final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_selectable_list_item, items);
					
					final ListPopupWindow select = new ListPopupWindow(LocalStore.this);
					select.setAnchorView(v);
					select.setAdapter(adapter);
					select.setModal(true);
					// The popup is twice the width of the button it is anchored to.
					select.setWidth(v.getWidth() * 2);
					select.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
							select.dismiss();
							switchView(pos);
						}
					});
					select.show();
				}
			}
		
			// Sets the chosen category and page, then always reloads that category's adapter.
			// Positions outside 0 to 3 leave the category unchanged but still rebind.
			private void switchView(int pos) {
				switch(pos){
				case 0:
					mCurrentCategory = LocalStoreCategoryMode.CountryList;
					showCategoriesView();
					break;
				case 1:
					mCurrentCategory = LocalStoreCategoryMode.LanguageList;
					showCategoriesView();
					break;
				case 2:
					mCurrentCategory = LocalStoreCategoryMode.FavoriteList;
					GoogleAnalytics.view(String.format("/pressreader/favorites/my_newspapers"));
					showNewspapersView(eView.NewspaperList);
					break;
				case 3:
					mCurrentCategory = LocalStoreCategoryMode.RecentList;
					showNewspapersView(eView.NewspaperList);
					break;
				}
				bindAdapters();
			}
		});
        
		View button = findViewById(R.id.localstoretb_search_btn);
        button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onSearchRequested();
			}
		});
        
        button = findViewById(R.id.localstoretb_mylib);
        if (button != null) {
        	button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					myLibrary_Click(v);
				}
			});
        }

        button = findViewById(R.id.localstoretb_mylib_npv);
        if (button != null) {
        	button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					myLibrary_Click(v);
				}
			});
        }
        
        mSortByTitleBtn = findViewById(R.id.localstoretb_bytitle_btn);
        mSortByTitleBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mCurrentSortBy != eSort.Title) {
					mCurrentSortBy = eSort.Title;
					applySorting();
				}
			}
		});
        
        mSortByRateBtn = findViewById(R.id.localstoretb_byrate_btn);
        mSortByRateBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mCurrentSortBy != eSort.Rate) {
					mCurrentSortBy = eSort.Rate;
					applySorting();
				}
			}
		});
        
        mSortByDateBtn = findViewById(R.id.localstoretb_bydate_btn);
        mSortByDateBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mCurrentSortBy != eSort.Date) {
					mCurrentSortBy = eSort.Date;
					applySorting();
				}
			}
		});
        
        button = findViewById(R.id.localstoretb_search_news_btn);
        button.setOnClickListener(new View.OnClickListener() {
 			public void onClick(View v) {
 				onSearchRequested();
 			}
 		});
        
        mSearchFilter = (EditText) findViewById(R.id.localfiltertb_title_filter);
        mSearchFilter.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				// These two exact phrases switch the app's debug mode on or off; the text still
				// goes on to filterNewspapers like any other query.
				if (s.toString().equals("show test server") && !GApp.sInstance.getAppConfiguration().isDebugMode()){
					GApp.sInstance.getAppConfiguration().setDebugMode(true);
				}
				if (s.toString().equals("hide test server") && GApp.sInstance.getAppConfiguration().isDebugMode()){
					GApp.sInstance.getAppConfiguration().setDebugMode(false);
				}
					
				filterNewspapers(s.toString());
			}
		});
        
        findViewById(R.id.localstoretb_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// On the supplement page the back button returns to the newspaper list. Elsewhere
				// it clears the selected country or language and returns to the categories.
				if (mCurrentViewIdx == eView.SupplementList) {
					showNewspapersView(eView.NewspaperList);
				} else {
					mLastSelectedCountry = null;
					mLastSelectedLanguage = null;
					showCategoriesView();
				}
			}
		});

        findViewById(R.id.localfiltertb_cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				cancelSearch();
			}
		});

        button = findViewById(R.id.localstoretb_settings);
        if (button != null) {
        	button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					settings_Click(arg0);
				}
			});
        }
		
		// Shows the store label, without any bracketed suffix, as the first category title.
		setCategoryToolbarTitle(cutStoreLabel());
	}
	
	private void initListViews() {
        mCategoriesView = (AbsListView) findViewById(R.id.localstore_categories);
        
        mCategoriesView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            	// Clearing both leaves only the clicked kind set; saveState and filterNewspapers
            	// depend on at most one of them being non-null.
            	mLastSelectedCountry = null;
            	mLastSelectedLanguage = null;
            	
            	switch (mCurrentCategory) {
                	case CountryList:
                        mLastSelectedCountry = (Country)parent.getItemAtPosition(position);
                        
                        if (mLastSelectedCountry != null) {
                        	GoogleAnalytics.view(String.format("/pressreader/store/countries/%s", mLastSelectedCountry.getISOCode()));
                        	setNewspaperToolbarTitle(mLastSelectedCountry.getName());
                            onCategoryClicked(mLastSelectedCountry.getNewspapers());
                        }
                	    break;
                	case LanguageList:
                		mLastSelectedLanguage = (Language)parent.getItemAtPosition(position);
                		
                		if (mLastSelectedLanguage != null) {
                			GoogleAnalytics.view(String.format("/pressreader/store/languages/%s", mLastSelectedLanguage));
                			setNewspaperToolbarTitle(mLastSelectedLanguage.getName());
                			onCategoryClicked(
                					Catalog.getCatalog(mCurrentService).getNewspapersByLanguage(mLastSelectedLanguage.getIsoName()));
                        }
                	    break;
                	};
            }
        });
        
        mNewspapersView = (AbsListView) findViewById(R.id.localstore_newspapers);
        mNewspapersView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            	// The recent list opens through onLibraryItemClick with a forced new order unless
            	// the item has supplements.
            	if (mNewspapersView.getAdapter() instanceof RecentItemsListAdapter) {            		
            		onLibraryItemClick((ListAdapter)mNewspapersView.getAdapter(), position, true, true);
            	} else {
	                final Newspaper newspaper = (Newspaper)parent.getItemAtPosition(position);
	                
	                if (newspaper != null) {
	                    Country country = newspaper.getCountry();
	    
	                    // Newspapers without a country are ignored. A title with supplements opens
	                    // the supplement page; otherwise the new-order screen opens when an issue
	                    // date is known.
	                    if (country != null) {
	                    	if (newspaper.getSupplementsCount() > 0) {
	                    		onMainTitleClicked(newspaper, newspaper.getSupplements());
	                        } else if (newspaper.latestIssueDate != null) {
	                        	startNewOrderActivity(newspaper);
	                        }
	                    }
	                }
            	}
        	}
        });
        
        mNewspaperSupplementsView = (AbsListView) findViewById(R.id.localstore_newspaper_supplements);
        mNewspaperSupplementsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            	// When the supplement page holds recent supplements, clicks go through the library
            	// path without forcing a new order.
            	if (mNewspaperSupplementsView.getAdapter() instanceof RecentSupplementsItemsListAdapter) {
            		onLibraryItemClick((ListAdapter)mNewspaperSupplementsView.getAdapter(), position, false);
            	} else {            		
	            	final Newspaper newspaper = (Newspaper)parent.getItemAtPosition(position);
	                
	                if (newspaper != null && newspaper.latestIssueDate != null) {
	                	startNewOrderActivity(newspaper);
	                }
            	}
            }
        });

	}
	
	public void myLibrary_Click(View arg0) {
		startActivity(GApp.sInstance.getPageController().getMyLibrary());
	}
	
	public void settings_Click(View arg0) {
		startActivity(GApp.sInstance.getPageController().getSettings());
	}
	
	private void setCategoryToolbarTitle(String text) {
		TextView textView = (TextView) findViewById(R.id.localstoretb_title);
		
		if (textView != null) {
			textView.setText(text);
		}
	}
	
	private void setNewspaperToolbarTitle(String text) {
		TextView textView = (TextView) findViewById(R.id.localstoretb_title2);
		
		if (textView != null) {
			textView.setText(text);
		}
	}
	
	private void cancelSearch() {
		clearInput();
		
		mSearchFilter.setText("");
		// Returns to the category that was active before the search.
		mCurrentCategory = mLastSelectedCategory;
		
		// Favorites and recent are rebound and stay on the newspaper page. Countries and languages
		// clear their selection and go back to the category page.
		if (mCurrentCategory != LocalStoreCategoryMode.CountryList 
				&& mCurrentCategory != LocalStoreCategoryMode.LanguageList) {
			bindAdapters();
			showNewspapersView(mCurrentViewIdx);
		} else {
			mLastSelectedCountry = null;
			mLastSelectedLanguage = null;
			bindAdapters();
			showCategoriesView();
		}
	}

	private void clearInput() {
		if (mSearchFilter != null) {
			// Hides the soft keyboard; this runs before the filter is cleared and on every pause.
			InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			mgr.hideSoftInputFromWindow(  mSearchFilter.getWindowToken(), 0);
		}
	}
	
	private void filterNewspapers(final String filter) {		
		if (mCurrentService != null) {
			// Cancels date fetching for the previous query before new results replace the list.
			if (mGetIssuesDatesTask != null)
				mGetIssuesDatesTask.cancel(true);
				
			findViewById(R.id.localstore_newspapers_loading).setVisibility(View.GONE);
			mNewspapersView.setVisibility(View.VISIBLE);
				
			// Queries shorter than two characters show an empty list, so "t" shows nothing and
			// "ti" searches titles.
			if (filter.length() < 2) {
				setSafeAdapter(mNewspapersView, 
						new NewspapersListAdapter(LocalStore.this, mImageLoaderManager, mCurrentSortBy, new ArrayList<Newspaper>()));
			} else {
				String key = filter.toLowerCase();
				List<Newspaper> mAllNewspapers = Newspaper.getFilteredByTitle(mCurrentService.getId(), key);
				final List<Newspaper> newspapers = new ArrayList<Newspaper>();
				final List<Newspaper> newspapersAdditional = new ArrayList<Newspaper>();
				// Results matching the current context (selected country, selected language, or
				// favorites before the search) go into the first list and the rest into the
				// second. With no context, everything goes into the first list.
				for (Newspaper newspaper : mAllNewspapers) {
					if (mLastSelectedCountry != null) {
						if (newspaper.getCountryISOCode().equalsIgnoreCase(mLastSelectedCountry.getISOCode()))
							newspapers.add(newspaper);
						else
							newspapersAdditional.add(newspaper);
					} else if (mLastSelectedLanguage != null) {
						if (newspaper.getLanguage().getIsoName().equalsIgnoreCase(mLastSelectedLanguage.getIsoName()))
							newspapers.add(newspaper);
						else
							newspapersAdditional.add(newspaper);
					} else if (mLastSelectedCategory == LocalStoreCategoryMode.FavoriteList) {
						if (mFavorites != null && NewspaperUtils.findByCid(mFavorites, newspaper.getCid()) != null)
							newspapers.add(newspaper);
						else
							newspapersAdditional.add(newspaper);						
					} else {
						newspapers.add(newspaper);
					}
						
				}
				final NewspapersListAdapter newspapersAdapter;
				// Two sections are used only when both lists are non-empty, and their headers are
				// set only on a ListView. Otherwise a single list is shown: the additional one if
				// it has items, else the main one, which may be empty.
				if (newspapers.size() > 0 && newspapersAdditional.size() > 0) { 
					newspapersAdapter = 
							new NewspapersListAdapter(this, mImageLoaderManager, mCurrentSortBy, newspapers, newspapersAdditional);
					if (mNewspapersView instanceof ListView) {
						if (mLastSelectedCountry != null) {
							newspapersAdapter.setTitle(mLastSelectedCountry.getName());
							newspapersAdapter.setAdditionalTitle(getString((R.string.all_countries)));
						}
						else if (mLastSelectedLanguage != null) {
							newspapersAdapter.setTitle(mLastSelectedLanguage.getName());
							newspapersAdapter.setAdditionalTitle(getString((R.string.all_languages)));
						}
						else if (mLastSelectedCategory == LocalStoreCategoryMode.FavoriteList) {
							newspapersAdapter.setTitle(getString((R.string.btn_back_favorites)));
							newspapersAdapter.setAdditionalTitle(getString((R.string.all_sources)));
						}
					}
				}
				else
					newspapersAdapter = 
						new NewspapersListAdapter(this, mImageLoaderManager, mCurrentSortBy, newspapersAdditional.size() > 0 ? newspapersAdditional : newspapers);
					
				setSafeAdapter(mNewspapersView, newspapersAdapter);
				
				// Passes the category to the new adapter, since setting it directly does not go
				// through showNewspapersView.
				updateCategoryForNewspapersAdapter();
				
				mGetIssuesDatesTask = new AsyncTask<Void, Void, Boolean>() {							
					@Override
					protected Boolean doInBackground(Void...params) {
						// Starts as success so an empty list counts as fetched; the result is true
						// only if every non-empty list's dates load.
						boolean result = true;
						if (newspapers.size() > 0)
							result = NewspaperUtils.getIssuesDates(newspapers);

						if (newspapersAdditional.size() > 0)
							result &= NewspaperUtils.getIssuesDates(newspapersAdditional);

						return result;
					}
					
					@Override
					protected void onPostExecute(Boolean result) {
						if (!isFinishing()) {
							if (result) {
								if (mNewspapersView.getAdapter() instanceof NewspapersListAdapter) {
									NewspapersListAdapter adapter = (NewspapersListAdapter) mNewspapersView.getAdapter();
									
									if (mCurrentSortBy == eSort.Date)
										adapter.sort(mCurrentSortBy);
									
									adapter.notifyDataSetChanged();
								}
							} else {									
								final NDWrapper<Boolean> flag = new NDWrapper<Boolean>(false);
								
								new AlertDialog.Builder(LocalStore.this)
								.setTitle(R.string.error_dialog_title)
								.setMessage(R.string.error_contacting_server)
								.setCancelable(true)
								.setPositiveButton(R.string.btn_retry, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										if (!flag.value) {
											flag.value = true;
											
											if (!isFinishing()) {
												dialog.dismiss();
												// Retry reruns the same query, which also cancels
												// and replaces this task.
												filterNewspapers(filter);
											}
										}
									}
								})
								.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										if (!flag.value) {
											flag.value = true;
											
											if (!isFinishing()) {
												dialog.dismiss();
												// Clearing the text fires the text watcher, which
												// calls filterNewspapers with an empty string and
												// shows an empty list.
												mSearchFilter.setText("");
											}
										}
									}
								})
								.show();
							}
						}
					}
				}.execute();
			}
		}
	}
	
	private void showToolbar() {						
		// Order matters: a search shows the filter toolbar unless on the supplement page; the
		// category page and the favorites or recent lists show the category toolbar; any other
		// newspaper or supplement page shows the newspapers toolbar.
		if (mCurrentCategory == LocalStoreCategoryMode.SearchResult && 
				mCurrentViewIdx != eView.SupplementList) {
			
			showSearchToolbar();
			
		} else if (mCurrentViewIdx == eView.CategoryList || 
				(mCurrentViewIdx == eView.NewspaperList && 
				(mCurrentCategory == LocalStoreCategoryMode.RecentList 
				|| mCurrentCategory == LocalStoreCategoryMode.FavoriteList))) {
			
			showCategoriesToolbar();
			
		} else if (mCurrentViewIdx == eView.NewspaperList || mCurrentViewIdx == eView.SupplementList) {
			
			showNewspapersToolbar();
		}
	}
	
	private void showCategoriesToolbar() {		
		findViewById(R.id.localstore_newspapers_toolbar).setVisibility(View.GONE);
		findViewById(R.id.localstore_filter_toolbar).setVisibility(View.GONE);
		findViewById(R.id.localstore_categories_toolbar).setVisibility(View.VISIBLE);
		
		// SearchResult has no case here because showToolbar never sends a search to this toolbar.
		switch (mCurrentCategory) {
		case CountryList:
			setCategoryToolbarTitle(cutStoreLabel());
			mCategoryChoiceButton.setText(R.string.btn_by_country);
			break;
		case LanguageList:
			setCategoryToolbarTitle(cutStoreLabel());
			mCategoryChoiceButton.setText(R.string.btn_by_language);
			break;
		case FavoriteList:
			setCategoryToolbarTitle(getString(R.string.btn_back_favorites));
			mCategoryChoiceButton.setText(R.string.btn_back_favorites);
			break;
		case RecentList:
			setCategoryToolbarTitle(getString(R.string.btn_back_recent));
			mCategoryChoiceButton.setText(R.string.btn_back_recent);
			break;
		}
	}
	
	private String cutStoreLabel() {
		final String storeLabel = getString(R.string.main_online_store);
		// Cuts the label at the first '(' and keeps any space before it, so "Store (Local)"
		// becomes "Store "; a label without a bracket is returned whole.
		int bracketIndex = storeLabel.indexOf('(');
		return bracketIndex != -1 ?  
				storeLabel.substring(0, bracketIndex)
				: storeLabel;
	}
	
	private void showNewspapersToolbar() {
		findViewById(R.id.localstore_categories_toolbar).setVisibility(View.GONE);
		findViewById(R.id.localstore_filter_toolbar).setVisibility(View.GONE);
		findViewById(R.id.localstore_newspapers_toolbar).setVisibility(View.VISIBLE);

		switch (mCurrentCategory) {
		case CountryList:
			((TextView) findViewById(R.id.localstoretb_back)).setText(R.string.btn_back_countries);
			break;
		case LanguageList:
			((TextView) findViewById(R.id.localstoretb_back)).setText(R.string.btn_back_languages);
			break;
		case SearchResult:
			((TextView) findViewById(R.id.localstoretb_back)).setText(R.string.main_search);
			break;
		case FavoriteList:
			((TextView) findViewById(R.id.localstoretb_back)).setText(R.string.btn_back_favorites);
			break;
		case RecentList:
			((TextView) findViewById(R.id.localstoretb_back)).setText(R.string.btn_back_recent);
			break;
		}
		
		// On the supplement page the back button is labelled with the parent country or language
		// instead of the category.
		if (mCurrentViewIdx == eView.SupplementList) {
			if (mLastSelectedCountry != null)
				((TextView) findViewById(R.id.localstoretb_back)).setText(mLastSelectedCountry.getName());
			else if (mLastSelectedLanguage != null)
				((TextView) findViewById(R.id.localstoretb_back)).setText(mLastSelectedLanguage.getName());
		}
	
		// Marks the active sort button; applySorting calls showToolbar so this updates after each
		// change.
		mSortByTitleBtn.setSelected(mCurrentSortBy == eSort.Title);
        mSortByRateBtn.setSelected(mCurrentSortBy == eSort.Rate);
        mSortByDateBtn.setSelected(mCurrentSortBy == eSort.Date);
	}
	
	private void showSearchToolbar() {
		findViewById(R.id.localstore_newspapers_toolbar).setVisibility(View.GONE);
		findViewById(R.id.localstore_categories_toolbar).setVisibility(View.GONE);
		findViewById(R.id.localstore_filter_toolbar).setVisibility(View.VISIBLE);
		
		// Focus is requested before the keyboard is shown so that the input goes to the filter
		// field.
		mSearchFilter.requestFocus();
		InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		mgr.showSoftInput(mSearchFilter, InputMethodManager.SHOW_IMPLICIT);
	}
	
	private void showNewspapersView(eView view) {
		mCurrentViewIdx = view;
		showToolbar();
		// Reads the page id before switching. The flipper steps assume the pages are ordered
		// categories, newspapers, supplements.
		int current = mSwitcher.getCurrentView().getId();
		
		updateCategoryForNewspapersAdapter();
		
		if (mCurrentViewIdx == eView.SupplementList) {
			mSwitcher.setInAnimation(this, R.anim.slide_left_in);
			mSwitcher.setOutAnimation(this, R.anim.slide_left_out);
			
			// Advances one page toward the supplements unless it is already shown.
			if (current != R.id.localstore_newspaper_supplements)
				mSwitcher.showNext();
		}
		
		if (mCurrentViewIdx == eView.NewspaperList) {
			
			if (current == R.id.localstore_categories_view) {
				mSwitcher.setInAnimation(this, R.anim.slide_left_in);
				mSwitcher.setOutAnimation(this, R.anim.slide_left_out);
				mSwitcher.showNext();
			}
			if (current == R.id.localstore_newspaper_supplements) {
				mSwitcher.setInAnimation(this, R.anim.slide_right_in);
				mSwitcher.setOutAnimation(this, R.anim.slide_right_out);
				mSwitcher.showPrevious();
			}
			
			// Logs the active sort each time a newspaper list is shown.
			switch (mCurrentSortBy) {
			case Date:
				GoogleAnalytics.view("/pressreader/store/sort/time");
				break;
			case Rate:
				GoogleAnalytics.view("/pressreader/store/sort/rank");
				break;
			case Title:
				GoogleAnalytics.view("/pressreader/store/sort/abc");
				break;
			}
		}
	}

	private void updateCategoryForNewspapersAdapter() {
		ListAdapter adapter;
		// Only the NewspaperList state reads the newspapers view; every other state, including
		// CategoryList, reads the supplements view's adapter.
		if (mCurrentViewIdx == eView.NewspaperList)
			adapter = (ListAdapter) mNewspapersView.getAdapter();
		else
			adapter = (ListAdapter) mNewspaperSupplementsView.getAdapter();
			
		if (adapter instanceof NewspapersListAdapter)
			((NewspapersListAdapter)adapter).setCurrentCategory(mCurrentCategory);
	}

	private void showCategoriesView() {
		
		// The smart edition has no category page, so this does nothing there.
		if (!GeneralInfo.isSmartEdition()) {			
			mCurrentViewIdx = eView.CategoryList;
			showToolbar();
			
			if (mCurrentCategory == LocalStoreCategoryMode.CountryList) {
				GoogleAnalytics.view("/pressreader/store/countries");

			} else if (mCurrentCategory == LocalStoreCategoryMode.LanguageList) {
				GoogleAnalytics.view("/pressreader/store/languages");
			}	
			
			updateCategoryForNewspapersAdapter();
			
			if (mSwitcher.getCurrentView().getId() != R.id.localstore_categories_view) {
				mSwitcher.setInAnimation(this, R.anim.slide_right_in);
				mSwitcher.setOutAnimation(this, R.anim.slide_right_out);
				
				// Steps back once, and a second time when it started from the supplement page, to
				// reach the category page.
				mSwitcher.showPrevious();
				if (mSwitcher.getCurrentView().getId() != R.id.localstore_categories_view) {
					mSwitcher.showPrevious();
				}
			}
		}
	}
		
	private void showMyLibraryTab() {
		startActivity(GApp.sInstance.getPageController().getMyLibrary());
	}
	
	private void applySorting() {
		// Refreshes the toolbar so the sort button highlight follows mCurrentSortBy.
		showToolbar();
		ListAdapter adapter;
		if (mCurrentViewIdx == eView.NewspaperList)
			adapter = (ListAdapter) mNewspapersView.getAdapter();
		else
			adapter = (ListAdapter) mNewspaperSupplementsView.getAdapter();
			
		// Only a NewspapersListAdapter is re-sorted; other adapters, such as the recent list, keep
		// their order.
		if (adapter instanceof NewspapersListAdapter) {
			switch (mCurrentSortBy) {
			case Date:
				GoogleAnalytics.view("/pressreader/store/sort/time");
				break;
			case Rate:
				GoogleAnalytics.view("/pressreader/store/sort/rank");
				break;
			case Title:
				GoogleAnalytics.view("/pressreader/store/sort/abc");
				break;
			}
			
			((NewspapersListAdapter) adapter).sort(mCurrentSortBy);
		}
	}
	
	private void startNewOrderActivity(Newspaper nppr) {
		// The issue id is the cid followed by the yyyyMMdd form of latestIssueDate; Locale.US
		// keeps the digits ASCII. The list click handlers check that the date is not null before
		// calling this.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.US);
		startActivityForResult(GApp.sInstance.getPageController().getNewOrder(nppr.getCid() + formatter.format(nppr.latestIssueDate)), NEW_ORDER_REQUEST_CODE);
	}
}
