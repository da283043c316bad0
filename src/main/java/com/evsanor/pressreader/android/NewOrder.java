/*
 * Shows an order screen for one issue of a publication, where the user picks an issue date on a
 * calendar, toggles subscription, supplements and favorite status, and confirms the order.
 * onCreate parses the intent's issue string into mResult, looks up the newspaper and starts
 * FetchDataTask, which loads subscription, favorite, supplement and issue-date data off the main
 * thread. On success, updateViews binds the calendar and the listeners that write the user's
 * choices into mResult. confirmOrder then hands mResult to an order helper and records the order
 * in the recent-items history, while mProgressDialog is shared by the task, the checkbox handlers
 * and the lifecycle callbacks.
 */
package com.evsanor.pressreader.android;

import app.actions2.IdleTimeoutActivity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.sax.EndTextElementListener;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.evsanor.pressreader.android.core.GeneralInfo;
import com.evsanor.pressreader.android.core.GlobalConfiguration;
import com.evsanor.pressreader.android.core.GoogleAnalytics;
import com.evsanor.pressreader.android.core.HttpRequestHelper;
import com.evsanor.pressreader.android.core.ImageLoaderManager;
import com.evsanor.pressreader.android.core.MyLibraryItem;
import com.evsanor.pressreader.android.core.NDWrapper;
import com.evsanor.pressreader.android.core.OrderHelper;
import com.evsanor.pressreader.android.core.PRRequests;
import com.evsanor.pressreader.android.core.RecentItem;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.Subscription;
import com.evsanor.pressreader.android.core.catalog.Newspaper;
import com.evsanor.pressreader.android.core.trx.RecentItemsDbAdapter;
import com.evsanor.pressreader.android.core.utils.NewspaperUtils;
import com.evsanor.pressreader.android.view.CalendarView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NewOrder extends IdleTimeoutActivity {

	/**
	 * Image loader reused for every thumbnail request on this screen.
	 */
	private ImageLoaderManager ilm = new ImageLoaderManager();
	private CalendarView mCalendarView;
	private String mIssueString;
	/**
	 * Newspaper looked up from the parsed cid; when none is found, onCreate finishes the activity
	 * before any view is set up.
	 */
	private Newspaper mTitle;
	/**
	 * Order being built: cid and date come from the issue string, then fetchData fills the flags
	 * and supplements, and the checkboxes and calendar change them.
	 */
	private OrderHelper.Result mResult;
	/**
	 * Dates the calendar may offer; null until fetchData completes, and updateViews feeds the
	 * calendar only once it is set.
	 */
	private List<Date> mIssueDates;
	/**
	 * Display density, used to turn the favorite checkbox's extra 8 dp of padding into pixels.
	 */
	private float mScale;
	/**
	 * Set while an order is running so that repeated taps on OK start only one order; cleared by
	 * the completion callback or by the already-in-library dialog.
	 */
	private boolean mProcessing;
	/**
	 * Calendar state captured before a configuration change re-inflates the layout; updateViews
	 * applies it once and then clears it.
	 */
	private CalendarView.State mState;
	/**
	 * Shared by the lifecycle callbacks, FetchDataTask and the checkbox handlers; it is nulled
	 * after dismissal, so a later dismissProgressDialog does nothing.
	 */
	private volatile Dialog mProgressDialog;
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extra must hold at least 12 characters, because parseIssueString reads the cid from
        // the first four and a yyyyMMdd date from the next eight.
        mIssueString = getIntent().getExtras().getString("new_order_issue");

        mScale = getResources().getDisplayMetrics().density;
        mResult = parseIssueString(mIssueString);

        mTitle = Newspaper.getNewspaper(Service.getActive().getId(), mResult.getCid());
        // With no newspaper for this cid in the active service, the screen closes at once.
        if (mTitle == null){
        	finish();
        } else {
            setContentView(R.layout.order);
            
            mCalendarView = (CalendarView) findViewById(R.id.calendarView);
            // This first pass uses the defaults from parseIssueString; listeners and calendar data
            // are bound by updateViews only after FetchDataTask succeeds.
            updateView();

            setTitle(mTitle.getTitle());
            new FetchDataTask().execute();
        }
    }

    @Override
    public void onPause()
    {
		super.onPause();
		
		// The field is nulled so that a later dismissProgressDialog call has nothing to act on.
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing()){
				mProgressDialog.dismiss();
			}
			mProgressDialog = null;
		}
    }
    
	public void onCheckboxClicked(View view){
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Saves the calendar's state before setContentView replaces the view, so updateViews can
		// restore it.
		mState = mCalendarView == null ? null : mCalendarView.getState();
		setContentView(R.layout.order);
		updateViews();
	}
    
    /**
     * Skips the dismiss call while the activity is finishing, but always drops the reference.
     */
    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing() && !isFinishing()) {
                mProgressDialog.dismiss();
            }
            mProgressDialog = null;
        }
    }
    
	/**
	 * Re-finds every view after each setContentView, because earlier references belong to the
	 * replaced layout, then rebinds calendar data and all listeners.
	 */
	private void updateViews()
    {
    	mCalendarView = (CalendarView) findViewById(R.id.calendarView);
        final ImageView mThumbnailView = (ImageView) findViewById(R.id.order_thumbnail);

        mCalendarView.setListener(new CalendarView.Listener() {
			// Picking a date stores it in the order and reloads the thumbnail for that date,
			// showing the spinner meanwhile.
			public void onDateSelected(Date date) {
				if (null != mResult){
					mResult.setSelectedDate(date);
				}

	    		if (mThumbnailView!=null){
	    			ilm.loadThumbnail(mThumbnailView, mTitle, mResult.getSelectedDate(), false, GlobalConfiguration.PRELOAD_THUMBNAIL_WIDTH, true);
	    			View mSpinnerView = NewOrder.this.findViewById(R.id.localstore_thumbnail_spinner);
	                mSpinnerView.setVisibility(View.VISIBLE);
	    		}
			}
		});

        // Calendar data is set only once fetchData has supplied issue dates; the saved state is
        // applied here and then discarded.
        if(null != mResult && null != mResult.getSelectedDate() && mIssueDates != null){
        	mCalendarView.setData(mResult.getSelectedDate(), mIssueDates, mState);
        	mState = null;
        }

		if (mThumbnailView!=null){
			ilm.loadThumbnail(mThumbnailView, mTitle, mResult.getSelectedDate(), false, GlobalConfiguration.PRELOAD_THUMBNAIL_WIDTH, true);
			View mSpinnerView = findViewById(R.id.localstore_thumbnail_spinner);
            mSpinnerView.setVisibility(View.VISIBLE);
		}

        updateView();

        findViewById(R.id.order_btn_cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});

        findViewById(R.id.order_btn_ok).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
            	confirmOrder();
			}
		});
        
        ((CheckBox)findViewById(R.id.order_cb_subscribe)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Records the choice and sends it to the subscription service; the progress dialog
				// ignores outside touches and closes only in the completion callback.
				mResult.setSubscription(isChecked);
				
				mProgressDialog = GApp.sInstance.getUserNotification().showProgressDialog(NewOrder.this, "", getString(R.string.dlg_processing), true, true, null);
	    		mProgressDialog.setCanceledOnTouchOutside(false);
            	Subscription.manageSubscriptions(mResult.getCid(), mResult.isIncludeSupplements(), false, mResult.isSubscription(), mResult.isIncludeSupplements(), new Subscription.OnSubscriptionProcessedListener() {
					@Override
					public void onSubscriptionProcessed() {
						dismissProgressDialog();
					}
	        	});
			}
		});
        
        ((CheckBox)findViewById(R.id.order_cb_include_supplements)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mResult.setIncludeSupplements(isChecked);
				
				// The server is contacted only while a subscription is active; otherwise the flag
				// just travels with the order.
				if (mResult.isSubscription()) {
					mProgressDialog = GApp.sInstance.getUserNotification().showProgressDialog(NewOrder.this, "", getString(R.string.dlg_processing), true, true, null);
		    		mProgressDialog.setCanceledOnTouchOutside(false);
	            	Subscription.manageSubscriptions(mResult.getCid(), !mResult.isIncludeSupplements(), true, true, mResult.isIncludeSupplements(), new Subscription.OnSubscriptionProcessedListener() {
						@Override
						public void onSubscriptionProcessed() {
							dismissProgressDialog();
						}
		        	});
				}
			}
		});
        
        ((CheckBox)findViewById(R.id.star)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					final boolean isChecked) {

				// The flag is stored on the order even without a cid, but the server update needs
				// one.
				mResult.setIsFavorite(isChecked);
				if (TextUtils.isEmpty(mResult.getCid()))
					return;
				
				// The request runs on a separate thread, and any failure is only printed.
				new Thread() {
					
					public void run() {
						try {
				        	// Removing a favorite updates the local database before the request;
				        	// adding one is recorded only when the response returns a cid element,
				        	// whose text is the cid marked as favorite.
				        	if (!isChecked) {
				        		GApp.sInstance.getNewspaperDbAdapter().updateFavorite(mResult.getCid(), isChecked);
				        	}
				    		
				        	String request = "<CID>" + mResult.getCid() + "</CID><add-favorites>" + (isChecked ? "1" : "0") + "</add-favorites>";
				    		HttpRequestHelper helper = new HttpRequestHelper("manage-favorites");
				    		helper.setRequestBody(request);
				    		helper.getResponseElement().getChild("cid").setEndTextElementListener(new EndTextElementListener() {
				    			public void end(String data) {
				    				GApp.sInstance.getNewspaperDbAdapter().updateFavorite(data, true);
				    			}
				    		});
				    		helper.sendRequest();
						}
						catch (Exception e){
							e.printStackTrace();
						}
					}
				}.start();
			}
		});
	}
	
	// Runs on a background thread
	private void fetchData() throws Exception
	{

		// Subscription state is whether a subscription record exists for the cid.
		mResult.setSubscription(Subscription.getByCid(mResult.getCid()) != null);
		mResult.setIsFavorite(mTitle.isFavorite());
		
		// With supplements, includeSupplements starts true and stays true only if every supplement
		// has its own subscription. For example, three supplements with one unsubscribed leave it
		// false.
		if (mTitle.getSupplementsCount() > 0){
			mResult.setSupplements(new ArrayList<OrderHelper.Result>());
			mResult.setIncludeSupplements(true);

			List<Newspaper> supplements = mTitle.getSupplements();
			NewspaperUtils.getIssuesDates(supplements);
			
			for (Newspaper s : supplements){
				OrderHelper.Result r = new OrderHelper.Result();
				r.setCid(s.getCid());
				// Each supplement is ordered for its own latest issue date, not for the date
				// picked for the main title.
				r.setSelectedDate(s.latestIssueDate);
				mResult.getSupplements().add(r);
				mResult.setIncludeSupplements(mResult.isIncludeSupplements() && Subscription.getByCid(r.getCid()) != null);
			}
		}

		// Issue dates load last; any exception here or above reaches doInBackground, which reports
		// failure.
		mIssueDates = PRRequests.getIssueDates(mResult.getCid());
	}
	
	/**
	 * Splits an issue string into a four-character cid followed by a yyyyMMdd date. If the date
	 * part fails to parse, the current date is used instead.
	 */
	private OrderHelper.Result parseIssueString(String issueString)
	{
		OrderHelper.Result result = new OrderHelper.Result();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.US);

		Date issueDate = null;
		try {
			issueDate = formatter.parse(issueString.substring(4,12));
		} catch (ParseException e) {
			e.printStackTrace();
			issueDate = new Date();
		}

		result.setCid(issueString.substring(0, 4));
		result.setSelectedDate(issueDate);

		return result;
	}
	
	private void updateView()
	{
		// Does nothing once the activity is finishing.
		if (isFinishing())return;
		
		mCalendarView.updateView();

		CheckBox favoritesBox = (CheckBox) findViewById(R.id.star);

			
		// The original left padding is captured only once, so each call adds 8 dp to the same base
		// instead of growing it. At density 2.0 the box gets its original padding plus 16 px.
		if (favoritesBoxPadding == null) {
			favoritesBoxPadding = favoritesBox.getPaddingLeft();
		}
		favoritesBox.setPadding(favoritesBoxPadding + (int)(8*mScale), favoritesBox.getPaddingTop(), favoritesBox.getPaddingRight(), favoritesBox.getPaddingBottom());
		favoritesBox.setChecked(mResult.isFavorite());
		
		// When isSmartEdition is true the star is hidden, though its checked state was still set
		// above.
		if(GeneralInfo.isSmartEdition()){
			findViewById(R.id.star).setVisibility(View.GONE);
		}
		 
		((CheckBox)findViewById(R.id.order_cb_subscribe)).setChecked(mResult.isSubscription());
		// The supplements checkbox is made visible only for titles that have supplements.
		if (mTitle.getSupplementsCount() > 0) {
			findViewById(R.id.order_cb_include_supplements).setVisibility(View.VISIBLE);
			((CheckBox)findViewById(R.id.order_cb_include_supplements)).setChecked(mResult.isIncludeSupplements());
		}
	}
	
	/**
	 * Left padding of the favorite checkbox before updateView first changed it; null until then.
	 */
	Integer favoritesBoxPadding = null; 
	
	private void confirmOrder()
	{
		// Ignores taps while an order is running or the activity is closing.
		if (mProcessing || isFinishing())return;
		mProcessing = true;

		// An order goes ahead only when the issue is not in the library, or is there only as an
		// advice entry; otherwise an error dialog is shown.
		MyLibraryItem result = MyLibraryItem.findItem(mResult.getCid(), mResult.getSelectedDate());
		if (result == null || result.isAdvice()) {
			OrderHelper helper = GApp.sInstance.getAccountController().createOrderHelper(mResult, this, 
					new OrderHelper.OnOrderCompleteListener() {
						public void onOrderComplete(boolean successfully) {
							// Reset on every outcome so the user can retry after a failed order.
							mProcessing = false;
		
							if (successfully && null != mResult) {
		
								SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.US);
								GoogleAnalytics.view(String.format("/pressreader/store/order/%s", mTitle.getTitle()));
								
								RecentItem ri = new RecentItem();
								// Issue ids are the cid followed by the yyyyMMdd date, the same
								// layout that parseIssueString reads.
								String mainIssueId = ( mResult.getCid() + (formatter.format(mResult.getSelectedDate())));
								ri.setIssueId(mainIssueId);
								ri.setCID(mResult.getCid());
								// Marked as ordered with supplements only when supplements were
								// included and at least one exists.
								ri.setOrderWithSupplements(!mResult.isIncludeSupplements()  || mResult.getSupplements() == null || mResult.getSupplements().size() <= 0  ? false : true);
								ri.setOrderDate(new Date());
								RecentItemsDbAdapter.insert(ri);
								
								if(mResult.getSupplements() != null && mResult.getSupplements().size() > 0){
									for( OrderHelper.Result res : mResult.getSupplements()){
										// Only supplements whose selected date equals the main
										// issue date are recorded, each linked to the main issue
										// through its parent id.
										if(res.getSelectedDate() != null && res.getSelectedDate().compareTo(mResult.getSelectedDate()) == 0){
											RecentItem ri1 = new RecentItem();
											ri1.setIssueId(res.getCid() + (formatter.format(res.getSelectedDate())));
											ri1.setCID(res.getCid());
											ri1.setOrderWithSupplements(false);
											ri1.setParentIssueId(mainIssueId);
											ri1.setOrderDate(new Date());
											RecentItemsDbAdapter.insert(ri1);
										}
									}
								}
								
								// The history is trimmed with a limit of 10 after the inserts,
								// then the caller receives RESULT_OK.
								RecentItemsDbAdapter.trimHitory(10);
								setResult(RESULT_OK);
		
								finish();
							}
						}
					}, new OrderHelper.OnAuthorizationListener() {
		
						public void onRegister() {
							startActivity(GApp.sInstance.getPageController().getRegistrationIntent());
							
						}
		
						public void onAuthorize() {
							startActivity(GApp.sInstance.getPageController().getAuthorization());
						}
					});
			helper.confirmOrder();
		} else {
			 // The issue is already owned: OK clears mProcessing so that another date can be
			 // ordered.
			 new AlertDialog.Builder(this)
				.setTitle(R.string.error_publication_already_in_library)
				.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mProcessing = false;
					if (!isFinishing()) dialog.dismiss();
				}
			}).show();
		}
	}

	/**
	 * Loads order data behind a progress dialog. On failure it offers retry, which starts a new
	 * task, or cancel, which closes the screen.
	 */
	private class FetchDataTask extends AsyncTask<Void, Void, Boolean> {
        
		@Override
        protected void onPreExecute()
		{
        	if (!isFinishing())
        	{
	            // Cancelling the progress dialog leaves the screen with RESULT_CANCELED.
	            mProgressDialog = GApp.sInstance.getUserNotification().showProgressDialog(NewOrder.this, "", getString(R.string.dlg_processing), true, true, null);
	            mProgressDialog.setCanceledOnTouchOutside(false);
	            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						setResult(RESULT_CANCELED);
						finish();
					}
				});
	            mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						// The search key is consumed while loading; other keys pass through.
						if (keyCode == KeyEvent.KEYCODE_SEARCH){
							return true;
						}
						return false;
					}
				});
        	}
		}
		
		@Override
		protected Boolean doInBackground(Void... params){
			// Nothing is loaded if the activity has already started finishing.
			if (isFinishing())return false;
			try {
				fetchData();
			} catch (Exception e){
				e.printStackTrace();
				return false;
			}

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			if (!isFinishing())
			{
				dismissProgressDialog();
				if (result){
					updateViews();
				} else {
		        	// The shared flag lets only the first button press in this dialog take effect.
		        	final NDWrapper<Boolean> flag = new NDWrapper<Boolean>(false);

					new AlertDialog.Builder(NewOrder.this)
						.setTitle(R.string.error_dialog_title)
						.setMessage(R.string.error_contacting_server)
						.setPositiveButton(R.string.btn_retry, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,	int which) {
								if (!flag.value)
								{
									flag.value = true;
									if (!isFinishing())
									{
										dialog.dismiss();
										new FetchDataTask().execute();
									}
								}
							}
						})
						.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,	int which) {
								if (!flag.value)
								{
									flag.value = true;
									if (!isFinishing())
									{
										dialog.dismiss();
										setResult(RESULT_CANCELED);
										finish();
									}
								}
							}
						}).show();
				}
			}
		}
	
	}
}
