/*
 * Lists a main title followed by its supplements, extending the newspaper list adapter, which
 * holds the supplements as its newspapers. Position 0 maps to the main title and each later
 * position to a supplement shifted by one. Each row switches between a main-title background and
 * the default background captured when a row was inflated. Supplement rows also have the main
 * title text removed from their titles.
 */
package com.evsanor.pressreader.android.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsanor.pressreader.android.GApp;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.ImageLoaderManager;
import com.evsanor.pressreader.android.core.catalog.Newspaper;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class TitleWithSupplementsAdapter extends NewspapersListAdapter {
	private Newspaper mMainTitle;
	private Drawable mDefaultListBackground;
	
	public TitleWithSupplementsAdapter(Context ctx, ImageLoaderManager imgLoader, 
			eSort sortBy, Newspaper mainTitle) {
		// The supplements become the base adapter's newspaper list; the main title is kept apart,
		// and getCount and getItem put it in front.
		super(ctx, imgLoader, sortBy, mainTitle.getSupplements());
		mMainTitle = mainTitle;
	}
	
	@Override
	public int getCount() {
		return getNewspapers().size() + 1;
	}
	
	@Override
	public Object getItem(int position) {
		return position == 0 ? mMainTitle :getNewspapers().get(position - 1); 
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}
	
	@Override
	public boolean isEnabled(int position) {
		return true;
	}
	
	@Override
    public View getView(int idx, View view, ViewGroup parent) {
		Newspaper item = (Newspaper) getItem(idx);
		
		View result = view;
		// Rows whose content description is not "item" are not reused, so only views this adapter
		// inflated and tagged are recycled.
		if (result == null
				|| !result.getContentDescription().equals("item")) {
			result = LayoutInflater.from(mContext).inflate(getListItemLayout(),
					parent, false);
			result.setContentDescription("item");
			
			// Keeps the inflated row's own background so supplement rows can restore it when they
			// reuse a row that showed the main title.
			mDefaultListBackground = result.getBackground();
		}
		
		if (idx == 0) {
			result.setBackgroundResource(R.drawable.bg_mylibitem_main);
			((TextView) result.findViewById(R.id.localstore_title)).setText(item.getTitle());
		} else {
			result.setBackgroundDrawable(mDefaultListBackground);
			// Example: main title "Daily News" and supplement "Daily News - Sport" become " -
			// Sport", then leading non-word characters are stripped, leaving "Sport".
			String title = item.getTitle().replace(mMainTitle.getTitle(), "")
					.replaceFirst("^\\W+", "");
			((TextView) result.findViewById(R.id.localstore_title)).setText(title);
		}
		
		applyAdditionalMarks(item, result);
		
		mImgLoader.loadThumbnail(
				(ImageView) result.findViewById(R.id.localstore_thumbnail), item, false);
		if (item.latestIssueDate != null) {
			SimpleDateFormat formatter = new SimpleDateFormat(GApp.sInstance
					.getString(R.string.date_format_1), Locale.getDefault());
			((TextView) result.findViewById(R.id.localstore_date))
					.setText(formatter.format(item.latestIssueDate));
		} else {
			((TextView) result.findViewById(R.id.localstore_date)).setText("");
		}		
		
		if (item.getEnableSmart()) {
			result.findViewById(R.id.localstore_smart).setVisibility(
					View.VISIBLE);
		} else {
			result.findViewById(R.id.localstore_smart).setVisibility(View.GONE);
		}
		
		// show/hide radio button
		View radio = result.findViewById(R.id.localstore_radio_listen);
		// Hidden first so a recycled row does not keep it; it reappears only when smart mode, a
		// latest issue date, language support, sound not disabled and a positive layout version
		// all hold.
		radio.setVisibility(View.GONE);
		if (item.getEnableSmart() && item.latestIssueDate != null 
				&& item.isLanguageSupported()
				&& item.soundDisabled == 0 
				&& item.layoutVersion > 0) {
			radio.setVisibility(View.VISIBLE);
			radio.setTag(item);
		}
		
		String other = "";
		// The country list category shows the language name; every other category shows the
		// country name.
		switch (getCurrentCategory()) {
		case CountryList:
			other = item.getLanguage().getName();
			break;
		default:
			other = item.getCountryName();
		}
				
		((TextView) result.findViewById(R.id.localstore_other)).setText(other);
		
		return result;
	}
	
	
	
	
}
