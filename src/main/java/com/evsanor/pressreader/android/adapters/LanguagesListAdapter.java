/*
 * Supplies rows of languages from the active service's catalog, reusing the country row layouts
 * with the flag view hidden. The constructor caches the language list, and getView fills in each
 * language's newspaper count lazily, asking the catalog only when the stored count is zero and
 * writing the result back onto the Language object so later binds reuse it.
 */
package com.evsanor.pressreader.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.GlobalConfiguration;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.Catalog;
import com.evsanor.pressreader.android.core.catalog.Language;

import java.util.List;

public class LanguagesListAdapter extends BaseAdapter {

	private final Context mContext;
	private List<Language> mLanguages = null;
	/**
	 * Upper bound on attempts to read the language list in the constructor.
	 */
	private static final int RETRY_COUNT = 3;
	
	public LanguagesListAdapter(Context ctx) {
		mContext = ctx;

		// retry a limited number of times until the languages list is available
		for (int i=0; i<RETRY_COUNT; i++) {
			// Each attempt asks the active service's catalog again; the loop ends at the first
			// non-null list.
			mLanguages = Catalog.getCatalog(Service.getActive()).getLanguages();
			
			if (mLanguages != null) {
				break;
			}
		}
	}

	@Override
	public int getCount() {
		return mLanguages == null ? 0 : mLanguages.size();
	}

	@Override
	public Object getItem(int position) {
		return mLanguages == null ? null : mLanguages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// All rows share id 0; rows are told apart by position.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (mLanguages == null) {
			return null;
		}
		
		View itemView;
		// Reuses a recycled row or inflates the country row layout, grid or list by the global
		// flag.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			itemView = inflater.inflate(
					GlobalConfiguration.GRID_VIEW_SUPPORT ? R.layout.country_grid_item : R.layout.country_list_item,
					parent, false);
		} else {
			itemView = convertView;
		}
		
		Language l = mLanguages.get(position);
		
		// languages have no flag
		itemView.findViewById(R.id.country_flag).setVisibility(View.GONE);
		
		((TextView) itemView.findViewById(R.id.country_name)).setText(l.getName());
		// Zero counts as not yet computed, so a language whose catalog count really is zero is
		// queried again on every bind.
		if(l.getNewspaperCount() == 0){
			l.setNewspaperCount(Catalog.getCatalog(Service.getActive()).getNewspapersCountByLanguage(l.getIsoName()));
		}
		
		((TextView) itemView.findViewById(R.id.country_count)).setText(String.format("%d", l.getNewspaperCount()));
		
		return itemView;
	}
}
