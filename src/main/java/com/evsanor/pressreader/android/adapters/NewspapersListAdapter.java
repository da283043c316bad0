/*
 * Presents newspapers as rows, either as one flat list or as two lists, each optionally preceded
 * by a header row. In two-list mode positions run main header, main list, additional header,
 * additional list; getItem returns null for header positions, isEnabled uses that to disable them,
 * and getView inflates a header layout there. sort() reorders the lists in place by title, rate or
 * date and notifies observers; title sorting can pin newspapers named in string resources ahead of
 * the rest. The current category decides whether a row's secondary text shows the language or the
 * country.
 */
package com.evsanor.pressreader.android.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsanor.pressreader.android.LocalStore;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.GlobalConfiguration;
import com.evsanor.pressreader.android.core.ImageLoaderManager;
import com.evsanor.pressreader.android.core.catalog.Newspaper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NewspapersListAdapter extends BaseAdapter {
	/**
	 * Orders accepted by sort() and the constructors.
	 */
	public enum eSort { Title, Rate, Date };

	/**
	 * Header text for the main list; in two-list mode an empty or null value means no header row.
	 * getCount and getItem read it on each call, so changing it shifts row positions.
	 */
	public String mTitle;
	public String mAdditionalTitle;
	/**
	 * Cids from the priv_sort_cids resource, trimmed and kept in configured order; empty unless
	 * that resource exists and is not blank.
	 */
	private String[] mPrivilegedSortCids = new String[] { };
	/**
	 * Title prefix from priv_sort_string; consulted only when no privileged cids are configured.
	 */
	private String mPrivilegedSortString = "";
	protected final Context mContext;
	protected final ImageLoaderManager mImgLoader;
	private List<Newspaper> mNewspapers;
	/**
	 * When true only the main list is counted and returned; titles and the additional list are
	 * ignored.
	 */
	public boolean mSingleMode = true;
	private List<Newspaper> mNewspapersAdditional;
	private LocalStore.LocalStoreCategoryMode mCurrentCategory = LocalStore.LocalStoreCategoryMode.CountryList;
	private final Animation mSpin;
	
	/**
	 * A null list is replaced by an empty one so getCount and sort need no null checks; the sort
	 * here runs while single mode is still true, so only the main list is sorted.
	 */
	public NewspapersListAdapter(Context ctx, ImageLoaderManager imgLoader, eSort currentSortBy, List<Newspaper> newspapers) {
		mContext = ctx;
		mImgLoader = imgLoader;
		
		mSingleMode = true;
		mNewspapers = newspapers;
		if (newspapers == null){ 
			mNewspapers = new ArrayList<Newspaper>();
		}

		mSpin = AnimationUtils.loadAnimation(mContext, R.anim.rotation_loading);
		
		setPrivilegedSorting();
		sort(currentSortBy);
	}
	
	/**
	 * npsAdditional must not be null, since its size is read; an empty one keeps single mode. It
	 * is assigned after the delegated constructor's sort, so it stays unsorted until the next
	 * sort() call.
	 */
	public NewspapersListAdapter(Context ctx, ImageLoaderManager imgLoader, eSort currentSortBy, List<Newspaper> nps, List<Newspaper> npsAdditional) {
		this(ctx, imgLoader, currentSortBy, nps);
		
		mNewspapersAdditional = npsAdditional;
		mSingleMode = mNewspapersAdditional.size() == 0;
	}
	
	@Override
	public int getCount() {
		if (mSingleMode) {
			return mNewspapers.size(); 
		}
		
		// Example: 3 main, 2 additional, both titles set gives 3 + 2 + 1 + 1 = 7 rows.
		return mNewspapers.size() + mNewspapersAdditional.size() + (TextUtils.isEmpty(mTitle) ? 0 : 1) + (TextUtils.isEmpty(mAdditionalTitle) ? 0 : 1);
	}

	@Override
	public Object getItem(int position) {
		if (mSingleMode) {
			return mNewspapers.get(position);
		}
		
		// With both titles and 3 main newspapers, position 0 is the main header and position 3 + 1
		// = 4 is the additional header; both return null.
		if ((position == 0 && !TextUtils.isEmpty(mTitle)) || 
			(position == (mNewspapers.size() + (TextUtils.isEmpty(mTitle) ? 0 : 1)) && !TextUtils.isEmpty(mAdditionalTitle))) {
			return null;
		}

		// Positions 1 to 3 map to main indices 0 to 2 by subtracting the one-row header offset.
		if (position < mNewspapers.size() + (TextUtils.isEmpty(mTitle) ? 0 : 1)) {
			return mNewspapers.get(position - (TextUtils.isEmpty(mTitle) ? 0 : 1));
		}
		// Continuing the example, position 5 maps to 5 - 3 - 1 - 1 = 0 and position 6 to 1 in the
		// additional list.
		return mNewspapersAdditional.get(position - mNewspapers.size() - (TextUtils.isEmpty(mTitle) ? 0 : 1) - (TextUtils.isEmpty(mAdditionalTitle) ? 0 : 1)); 
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public boolean areAllItemsEnabled() {	    
	    // Returning false makes the list ask isEnabled per row, which is how header rows become
	    // unclickable.
	    return false;
		}
	
	@Override
	public boolean isEnabled(int position) {
	    return getItem(position) != null;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Newspaper npprd = (Newspaper) getItem(position);
		View itemView = null;
		
		// Header rows are inflated fresh and only when both titles are set; the "header" content
		// description keeps them from being reused as newspaper rows.
		if (npprd == null) {
			if (!TextUtils.isEmpty(mTitle) && !TextUtils.isEmpty(mAdditionalTitle)) {
				LayoutInflater inflater = LayoutInflater.from(mContext);
				itemView = inflater.inflate(R.layout.newspaper_list_header, parent, false);
				itemView.setContentDescription("header");
				TextView tv = (TextView) itemView.findViewById(R.id.item_header);
				tv.setText(position == 0 ? mTitle : mAdditionalTitle);
			}
	} else {
			// A recycled view is reused only if it carries the "item" description; a recycled
			// header is replaced by a freshly inflated item layout.
			if (convertView == null || !convertView.getContentDescription().equals("item")) {
				LayoutInflater inflater = LayoutInflater.from(mContext);
				itemView = inflater.inflate(getListItemLayout(), parent, false);
				itemView.setContentDescription("item");
		} else {
				itemView = convertView;
		}

			View suplements = itemView.findViewById(R.id.item_contains_suplements);
			View radioButton = itemView.findViewById(R.id.localstore_radio_listen);
			// Hidden first because a recycled row may still show it for an earlier newspaper; it
			// is shown again below only when every listed condition holds.
			radioButton.setVisibility(View.GONE);
			
			if (npprd.getSupplementsCount() > 0) {
				if (suplements != null) {
					suplements.setVisibility(View.VISIBLE);
				}
				
				TextView tv = (TextView) itemView.findViewById(R.id.localstore_date); 
				// With supplements the date field shows a title count that includes the main
				// title: 2 supplements give 3.
				tv.setText(String.format(mContext.getString(R.string.titles_count), npprd.getSupplements().size() + 1));
			} else {
				if (npprd.latestIssueDate != null) {
					SimpleDateFormat df = new SimpleDateFormat(mContext.getString(R.string.date_format_1), Locale.getDefault());
					TextView tv = (TextView) itemView.findViewById(R.id.localstore_date);
					tv.setText(df.format(npprd.latestIssueDate));
				} else {
					TextView tv = (TextView) itemView.findViewById(R.id.localstore_date);
					tv.setText("");
				}

				if (suplements != null) {
					suplements.setVisibility(View.GONE);
				}
			}
			
			// The listen button appears only for smart newspapers without supplements that have a
			// latest issue date, a supported language, sound not disabled and a positive layout
			// version; the newspaper is stored as its tag so it can be read back from the button.
			if (npprd.getEnableSmart() 
					&& npprd.getSupplementsCount() == 0 
					&& npprd.latestIssueDate != null
					&& npprd.isLanguageSupported()
					&& npprd.soundDisabled == 0
					&& npprd.layoutVersion > 0) {
				radioButton.setVisibility(View.VISIBLE);
				radioButton.setTag(npprd);
			}
			
			applyAdditionalMarks(npprd, itemView);
			
			// The spinner is shown and animated on every bind, including rows with no latest issue
			// date, for which no thumbnail is requested.
			ImageView pb = (ImageView) itemView.findViewById(R.id.localstore_thumbnail_spinner);
			pb.setVisibility(View.VISIBLE);
			pb.startAnimation(mSpin);			
			
			if (npprd.latestIssueDate != null) {
				mImgLoader.loadThumbnail(
						(ImageView) itemView.findViewById(R.id.localstore_thumbnail),
						npprd);
			}
			
			((TextView) itemView.findViewById(R.id.localstore_title)).setText(npprd.getTitle());

			if (npprd.getEnableSmart() && npprd.getSupplementsCount() == 0) {
				itemView.findViewById(R.id.localstore_smart).setVisibility(View.VISIBLE);
		} else {
				itemView.findViewById(R.id.localstore_smart).setVisibility(View.GONE);
			}

			// In the country list category the secondary text shows the newspaper's language; in
			// every other category it shows the country, or nothing when that is null.
			switch (getCurrentCategory()) {
			case CountryList:
				if (npprd.getLanguage() != null) {
					((TextView) itemView.findViewById(R.id.localstore_other)).setText(npprd.getLanguage().getName());
		} else {
					((TextView) itemView.findViewById(R.id.localstore_other)).setText("");
		}
				break;

			default:
				if (npprd.getCountry() != null) {
					((TextView) itemView.findViewById(R.id.localstore_other)).setText(npprd.getCountry().getName());
		} else {
					((TextView) itemView.findViewById(R.id.localstore_other)).setText("");
		}
				break;
		}
		}
		
		return itemView;
	}

	/**
	 * Shows the free label only for free newspapers; visibility is set both ways because rows are
	 * recycled.
	 */
	void applyAdditionalMarks(Newspaper npprd, View itemView) {
		View v = itemView.findViewById(R.id.localstore_thumbnail_free_label);
		if (npprd.isFree()) {
			v.setVisibility(View.VISIBLE);
		} else {
			v.setVisibility(View.GONE);
		}			
	}
	
	public void setTitle(String title) {
		mTitle = title;
	}
	
	public void setAdditionalTitle(String title) {
		mAdditionalTitle = title;
	}

	protected List<Newspaper> getNewspapers() {
		return mNewspapers;
	}
	
	/**
	 * Each resource read is guarded on its own, so a missing resource just leaves its default
	 * empty value.
	 */
	private void setPrivilegedSorting() {
		try {
			String s = mContext.getString(R.string.priv_sort_cids).trim();
			if (s.length() > 0) {
				// Example: " a , b " is trimmed, split on commas, then each part trimmed, giving
				// ["a", "b"].
				mPrivilegedSortCids = s.split(",");
				for (int i=0; i<mPrivilegedSortCids.length; i++) {
					mPrivilegedSortCids[i] = mPrivilegedSortCids[i].trim();
		}
			}
		} catch (final Resources.NotFoundException ex) { }
		
		try {
			mPrivilegedSortString = mContext.getString(R.string.priv_sort_string);
		} catch (final Resources.NotFoundException ex) { }
	}
	
	public void sort(eSort sortBy) {
		Comparator<Newspaper> comparator = null;
		switch (sortBy) {
		case Title: {
			comparator = new Comparator<Newspaper> () {
				@Override
				public int compare (final Newspaper object1, final Newspaper object2) {
					// -9999 means no decision yet; any branch that does not return falls through
					// to a case-insensitive title comparison.
					int res = -9999;
					if (mPrivilegedSortCids.length > 0) {
						List<String> cidsList = Arrays.asList(mPrivilegedSortCids);
						
						// privileged cids come first, in their configured order
						String ocid1 = object1.getCid();
						String ocid2 = object2.getCid();
						
						boolean obj1contained = cidsList.contains(ocid1);
						boolean obj2contained = cidsList.contains(ocid2);
						
						// Example with cids [x, y]: x against z gives -1, y against x compares
						// indices 1 and 0 and gives 1, and two unlisted cids fall through to title
						// order.
						if (obj1contained && !obj2contained) {
							return -1;
						} else if (!obj1contained && obj2contained) {
							return 1;
						} else if (obj1contained && obj2contained) {
							int idx1 = cidsList.indexOf(ocid1);
							int idx2 = cidsList.indexOf(ocid2);
							return Integer.valueOf(idx1).compareTo(Integer.valueOf(idx2));
						}
					} else if (mPrivilegedSortString.length() > 0) {
						String title1 = object1.getTitle();
						String title2 = object2.getTitle();
						
						// The prefix match is case-sensitive; when both or neither title match,
						// title order decides.
						boolean obj1contained = title1.startsWith(mPrivilegedSortString);
						boolean obj2contained = title2.startsWith(mPrivilegedSortString);
						
						if (obj1contained && !obj2contained) {
							return -1;
						} else if (!obj1contained && obj2contained) {
							return 1;
						}
					}

					if (res == -9999) {
						res = object1.getTitle().compareToIgnoreCase(object2.getTitle());
					}
					return res;
				}
			};
			break;
		}
		case Rate: {
			comparator = new Comparator<Newspaper> () {
				@Override
				public int compare (final Newspaper object1, final Newspaper object2) {
					// Arguments are swapped so higher rates come first.
					return Integer.valueOf(object2.getRate()).compareTo(Integer.valueOf(object1.getRate()));
				}
			};
			break;
		}
		case Date: {
			comparator = new Comparator<Newspaper> () {
				@Override
				public int compare(final Newspaper object1, final Newspaper object2) {
					// A missing activation date counts as the epoch, so such newspapers end up
					// last in the newest-first order.
					Date d1 = object1.latestIssueActivationDate;
					if (d1 == null) {
						d1 = new Date(0);
					}
					Date d2 = object2.latestIssueActivationDate;
					if (d2 == null) {
						d2 = new Date(0);
					}
					return d2.compareTo(d1);
					
				}
			};
			break;
		}
		}
		
		// The additional list is sorted only in two-list mode; notifyDataSetChanged then redraws
		// the rows.
		Collections.sort(mNewspapers, comparator);
		if (!mSingleMode) {
			Collections.sort(mNewspapersAdditional, comparator);
		}
		
		notifyDataSetChanged();
	}

	public void setCurrentCategory(LocalStore.LocalStoreCategoryMode category) {
		mCurrentCategory = category;
	}
	
	public LocalStore.LocalStoreCategoryMode getCurrentCategory() {
		return mCurrentCategory;
	}
	
	public int getListItemLayout() {
		return GlobalConfiguration.GRID_VIEW_SUPPORT ? R.layout.newspaper_grid_item : R.layout.newspaper_list_item;
	}
}
