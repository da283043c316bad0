/*
 * Supplies list or grid rows of countries from the active service's catalog, each showing a flag,
 * the country name and its newspaper count. The constructor reads the country list once and caches
 * it; getCount, getItem and getView all read that cached list and treat a null list as empty. Flag
 * images are handed to the shared image loader together with the country.
 */
package com.evsanor.pressreader.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.GlobalConfiguration;
import com.evsanor.pressreader.android.core.ImageLoaderManager;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.Catalog;
import com.evsanor.pressreader.android.core.catalog.CatalogBase;
import com.evsanor.pressreader.android.core.catalog.Country;

import java.util.List;

public class CountriesListAdapter extends BaseAdapter {

	/**
	 * Upper bound on how many times the constructor asks the catalog for countries.
	 */
	private static final int RETRY_COUNT = 3;
	
	private final Context mContext;
	private final ImageLoaderManager mLoader;
	/**
	 * Null when every attempt in the constructor found no catalog or no country list; getCount
	 * then reports zero rows.
	 */
	private List<Country> mCountries;

	public CountriesListAdapter(Context ctx, ImageLoaderManager fl) {
		mContext = ctx;
		mLoader = fl;

		// retry a limited number of times until the countries list is available
		for (int i=0; i<RETRY_COUNT; i++) {
			CatalogBase catalog = Catalog.getCatalog(Service.getActive());
			if (catalog != null) {
				mCountries = catalog.getCountries();
			}
			
			if (mCountries != null) {
				break;
			}
		}
	}

	@Override
	public int getCount() {
		return mCountries == null ? 0 : mCountries.size();
	}

	@Override
	public Object getItem(int position) {
		return mCountries == null ? null : mCountries.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so a row is identified by its position or by getItem.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (mCountries == null) {
			return null;
		}
		
		View itemView;
		// A recycled row is reused as is; otherwise the grid or list layout is chosen by the
		// global flag and inflated with attachToRoot false so the parent adds the view itself.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			itemView = inflater.inflate(
					GlobalConfiguration.GRID_VIEW_SUPPORT ? R.layout.country_grid_item : R.layout.country_list_item,
					parent, false);
		} else {
			itemView = convertView;
		}
		
		Country c = mCountries.get(position);
		ImageView flag = (ImageView) itemView.findViewById(R.id.country_flag);
		mLoader.loadFlag(flag, c);
		
		((TextView) itemView.findViewById(R.id.country_name)).setText(c.getName());
		((TextView) itemView.findViewById(R.id.country_count)).setText(String.format("%d", c.getNewspapersCount()));
		
		itemView.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		return itemView;
	}
}
