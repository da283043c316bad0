/*
 * Shows recently ordered issues as rows. The constructor sorts all recent items by order date,
 * newest first, looks up each item's newspaper in the active service, stamps it with the date
 * parsed from the issue id, and appends newspaper and item to two parallel lists supplied by the
 * caller. Newspapers of items that have a parent issue id are then left out of the shown lists,
 * which stay aligned by index. getView binds each shown pair and getItemId returns the recent
 * item's id.
 */
package com.evsanor.pressreader.android.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsanor.pressreader.android.GApp;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.GlobalConfiguration;
import com.evsanor.pressreader.android.core.ImageLoaderManager;
import com.evsanor.pressreader.android.core.RecentItem;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.Newspaper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RecentItemsListAdapter extends BaseAdapter {
	private final Context mContext;
	private final ImageLoaderManager mImageLoaderManager;
	/**
	 * Parallel to mMainRecentNewspapersToShow: index i in both lists describes the same order.
	 */
	private final List<RecentItem> mMainRecentItemsToShow = new ArrayList<RecentItem>();
	private final List<Newspaper> mMainRecentNewspapersToShow = new ArrayList<Newspaper>();
	private List<RecentItem> mAllRecentItems = null;
	private List<Newspaper> mMainRecentNewspapers = new ArrayList<Newspaper>();
	private List<RecentItem> mMainRecentItems = new ArrayList<RecentItem>();
	
	public RecentItemsListAdapter(Context ctx, ImageLoaderManager ilm, List<Newspaper> recentNewspapers, List<RecentItem> recentItems, List<RecentItem> allRecentItems) {
		mAllRecentItems = allRecentItems;
		// The caller's lists are appended to in place, not replaced, so entries already in them
		// are also filtered and shown.
		mMainRecentNewspapers = recentNewspapers;
		mMainRecentItems = recentItems;
		mImageLoaderManager = ilm;
		mContext = ctx;
		initRecents();
	}
	
	private void initRecents() {
		final List<Newspaper> ignoreList = new ArrayList<Newspaper>();
		if(mAllRecentItems != null && mAllRecentItems.size() > 0) {
			// issueDate starts as the current time and carries over between iterations, so an item
			// whose id fails to parse gets the previous item's date, or the current time if it is
			// first.
			Date issueDate = new Date();
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.US);
			Collections.sort(mAllRecentItems,
					new Comparator<RecentItem> () {
						public int compare (final RecentItem object1, final RecentItem object2) {
							// Multiplying by -1 reverses the natural order, putting the newest
							// order date first.
							return object1.getOrderDate().compareTo(object2.getOrderDate()) * -1;
						}
					});

			for (RecentItem ri : mAllRecentItems) {
				try {
					// Characters 4 to 11 of the issue id are read with the yyyyMMdd pattern.
					issueDate = formatter.parse(ri.getIssueId().substring(4, 12));
		} catch (ParseException e) {
					e.printStackTrace();
		}
				// Items whose newspaper cannot be found are skipped and appear in neither list.
				Newspaper np = Newspaper.getNewspaper(Service.getActive().getId(), ri.getCID());
				if (np == null) {
					continue;
		}
				
				np.latestIssueDate = issueDate;
				mMainRecentNewspapers.add(np);
				mMainRecentItems.add(ri);
				// A newspaper goes on the ignore list when its item has a parent issue id;
				// contains() compares with equals, so every entry whose newspaper equals it is
				// left out.
				if (!TextUtils.isEmpty(ri.getParentIssueId())) {
					ignoreList.add(np);
		}
	}
			
			for (int i = 0; mMainRecentNewspapers.size() > i; i++) {
				if (!ignoreList.contains(mMainRecentNewspapers.get(i))) {
					mMainRecentNewspapersToShow.add(mMainRecentNewspapers.get(i));
					mMainRecentItemsToShow.add(mMainRecentItems.get(i));
	}
}
		}
	}
	
	@Override
	public int getCount() {
		return mMainRecentNewspapersToShow == null ? 0 : mMainRecentNewspapersToShow.size();
	}

	@Override
	public Newspaper getItem(int idx) {
		return mMainRecentNewspapersToShow == null ? null : mMainRecentNewspapersToShow.get(idx);
	}

	@Override
	public long getItemId(int idx) {
		// Unlike the other adapters, the id comes from the recent item at the same index.
		return mMainRecentItemsToShow == null || mMainRecentNewspapersToShow == null ? -1 : mMainRecentItemsToShow.get(idx).getId();
	}

	@Override
	public View getView(int idx, View convertView, ViewGroup parent) {
		Newspaper npprd = mMainRecentNewspapersToShow.get(idx);
		
		View itemView;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			itemView = inflater.inflate(getListItemLayout(), parent, false);
		} else {
			itemView = convertView;
		}

		// The newspaper is stored as the row's tag so it can be read back from the view.
		itemView.setTag(npprd);
		
		View suplements = itemView.findViewById(R.id.item_contains_suplements);
		if (suplements != null) {
			if (mMainRecentItemsToShow.get(idx).getOrderWithSupplements()) {
				suplements.setVisibility(View.VISIBLE);
		} else {
				suplements.setVisibility(View.GONE);
		}
		}
		
		// The order date is shown only when the item's cid matches the newspaper's cid, ignoring
		// case.
		if (mMainRecentItemsToShow.get(idx) != null && mMainRecentItemsToShow.get(idx).getCID().equalsIgnoreCase(npprd.getCid())) {
			TextView tv = (TextView) itemView.findViewById(R.id.localstore_date);
			tv.setText(getOrderDateTimeString(mMainRecentItemsToShow.get(idx).getOrderDate()));
			
		} else {
			((TextView) itemView.findViewById(R.id.localstore_date)).setText("");
		}
		
		((TextView) itemView.findViewById(R.id.localstore_other)).setText(npprd.getLanguage().getName());

		((TextView) itemView.findViewById(R.id.localstore_title)).setText(npprd.getTitle());
		
		if (npprd.getEnableSmart()) {
			itemView.findViewById(R.id.localstore_smart).setVisibility(View.VISIBLE);
		} else {
			itemView.findViewById(R.id.localstore_smart).setVisibility(View.GONE);
		}
		mImageLoaderManager.loadThumbnail(
				(ImageView) itemView.findViewById(R.id.localstore_thumbnail),
				npprd);
		
		return itemView;
	}
	
	public List<RecentItem> getMainRecentItems() {
		return mMainRecentItems;
	}

	public List<Newspaper> getMainRecentNewspapers() {
		return mMainRecentNewspapers;
	}
	
	public static String getOrderDateTimeString(Date dateTime) {
		SimpleDateFormat dateFormatter = new SimpleDateFormat(GApp.sInstance.getString(R.string.date_format_1), Locale.getDefault());
		SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        // Yields "Ordered <date> \n at: <time> ", with a line break separating the date and the
        // time.
        return String.format("Ordered %1$s \n at: %2$s ", dateFormatter.format(dateTime), timeFormatter.format(dateTime));
	}

	public int getListItemLayout() {
		return GlobalConfiguration.GRID_VIEW_SUPPORT ? R.layout.newspaper_grid_item : R.layout.newspaper_list_item;
	}
}
