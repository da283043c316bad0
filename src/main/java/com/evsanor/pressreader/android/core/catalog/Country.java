/*
 * Country values for a service, created from parsed XML attributes or from database rows, with a
 * display name localized from the ISO code whenever one is present. Lists read from a cursor are
 * sorted by that localized name. Per-country newspaper counts are cached after the first query, or
 * preloaded from a news_count column when the query includes one. getFlag returns a country's flag
 * bitmap, reading a cached file or first downloading it into the cache directory.
 */
package com.evsanor.pressreader.android.core.catalog;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.evsanor.pressreader.android.GApp;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.DataStorageHelper;
import com.evsanor.pressreader.android.core.ImagesUrl;
import com.evsanor.pressreader.android.core.catalog.trx.CountryDbAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.xml.sax.Attributes;

public class Country {
	private String mISOCode;
	private String mName;
	private long mServiceId;
	private int mNewspaperCount = -1;
	
	
	public Country(long serviceId, String name, String iso) {
		mServiceId = serviceId;
		mName = name;
		mISOCode = iso;
		
		
		// The passed name is kept only when the ISO code is empty. The code _i, in any case, maps
		// to the localized International string. Other codes use the default locale's country
		// name; for example DE gives Allemagne under a French locale. If that lookup throws, the
		// passed name stays.
		if(!TextUtils.isEmpty(mISOCode)) {
			if("_i".equalsIgnoreCase(mISOCode)) {
				mName = GApp.sInstance.getResources().getString(R.string.international);
			} else {
				try{
					mName = new Locale(Locale.getDefault().getLanguage(), mISOCode).getDisplayCountry();
				} catch(Exception ex) {
					ex.printStackTrace();
				}
			}
		}

	}
	
	public long getServiceId() {
		return mServiceId;
	}
	
	public String getISOCode() {
		return mISOCode;
	}

	public String getName() {
		return mName;
	}
	
	public int getNewspapersCount() {
		if(mNewspaperCount == -1) {
			// The count is cached after this first query, unless a news_count column already
			// preset it.
			mNewspaperCount = GApp.sInstance.getNewspapersToCountriesDbAdapter().getNewspapersCount(mServiceId, mISOCode);
		}
		
		return mNewspaperCount;
	}
	
	public List<Newspaper> getNewspapers() {
		return Newspaper.getNewspapers(GApp.sInstance.getNewspapersToCountriesDbAdapter().getNewspapers(mServiceId, mISOCode));
	}
	
	public static List<Country> getCountries(long serviceId) {
		return getCountries(CountryDbAdapter.getCountries(serviceId));
	}
	
	public static Country getCountry(long serviceId, String isoCode) {
		List<Country> countries = getCountries(CountryDbAdapter.getCountry(serviceId, isoCode));
		
		if(countries == null || countries.size() == 0) {
			return null;
		}
		
		return countries.get(0);
	}
	
	/**
	 * A null cursor gives null. The cursor and database are closed before the list is sorted with
	 * a PRIMARY collator, which ignores case and accents.
	 */
	public static List<Country> getCountries(Cursor cursor) {
		List<Country> list;

		if(cursor == null) {
			list = null;
		} else {
			list = new ArrayList<Country>();
			try {
				int serviceIdIndex = cursor.getColumnIndex("service_id");
				int isoCodeIndex = cursor.getColumnIndex("iso_code");
				int nameIndex = cursor.getColumnIndex("name");
				int newsCount = cursor.getColumnIndex("news_count");

				while(cursor.moveToNext()) {
					Country country = new Country(cursor.getLong(serviceIdIndex), cursor.getString(nameIndex), cursor.getString(isoCodeIndex));
					// When the query includes news_count, its value presets the cached count so
					// getNewspapersCount makes no query.
					if(newsCount > 0) {
						country.mNewspaperCount = cursor.getInt(newsCount);
					}
					
					list.add(country);
				}
			}
			finally {
				cursor.close();
				DataStorageHelper.closeDatabase();
			}
			
			final Collator collator = Collator.getInstance();
			collator.setStrength(Collator.PRIMARY);
			Collections.sort(list, new Comparator<Country>() {
				@Override
				public int compare(Country lhs, Country rhs) {
					return collator.compare(lhs.getName(), rhs.getName());
				}
			});
		}
		
		return list;
	}
	
	public static Country create(long serviceId, Attributes attributes) {
		// The regex removes at most one whitespace character at each end: "  France " becomes "
		// France". The constructor then replaces the name whenever ISOCode is non-empty.
		return new Country(serviceId, attributes.getValue("name").replaceAll("(^\\s)|(\\s$)", ""), attributes.getValue("ISOCode"));
	}
	
	public static Bitmap getFlag(Context ctx, Country country) {
		String isoCode = country.getISOCode();
		ImagesUrl imagesUrl = ImagesUrl.get();
	
		StringBuilder buff = new StringBuilder();
		buff.append("flag_");
		// The cache file name joins the code and the image version: FR with version v gives
		// flag_FR_v. Without ImagesUrl a fixed default version string is used instead.
		buff.append(isoCode);
		buff.append("_");
		String resVersioin;
		if(imagesUrl != null) {
			resVersioin = imagesUrl.getVersion();
		} else {
			resVersioin = "480"; //Default version
		}
		buff.append(resVersioin);
		String flagName = buff.toString();
		File file = new File(DataStorageHelper.getCacheDir(), flagName);
		
		BitmapFactory.Options options = new BitmapFactory.Options();
	    // RGB_565 uses two bytes per pixel and has no alpha channel.
	    options.inPreferredConfig = Bitmap.Config.RGB_565;
		if(file.exists()) {
			return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		}
		
		InputStream istream = null;
		OutputStream ostream = null;
		
		try {
			String baseUrl;
			if(imagesUrl != null) {
				baseUrl = imagesUrl.getUrl();
			} else {
				baseUrl = "http://cache-styles.example/res/v480/images/";
			}

			// The download URL is the base URL followed by flags/countries/32/<code>.png.
			URL url = new URL(baseUrl + "flags/countries/32/" + isoCode + ".png");
			
			istream = (InputStream)url.getContent();
			ostream = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int read;
			// Copies the stream to the file in 8 KB chunks until read reports the end of the
			// stream.
			while((read = istream.read(buffer)) > 0) {
				ostream.write(buffer, 0, read);
			}
		} catch (OutOfMemoryError e) {
			// download failures are ignored; the cached file is checked below
		} catch (Exception e) {
			// download failures are ignored; the cached file is checked below
		} finally {
			try {
				if (ostream != null) {
					ostream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (istream != null) {
					istream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
				
		// Decodes whatever file now exists, and returns null when nothing was written.
		if(file.exists()) {
			return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		}
		
		return null;
	}
	
}
