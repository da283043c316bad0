/*
 * Represents one catalog title and builds it in one of two ways: from database rows through
 * getNewspapers(Cursor), or from SAX XML attributes through create. Both paths fill the same
 * private fields and set the type to Newspaper. The static query helpers get a cursor from the
 * app-wide newspaper database adapter and pass it to getNewspapers(Cursor), which takes ownership
 * of that cursor and closes it. Instance methods load supplements and their count lazily and cache
 * them on the object. Countries and categories are queried again by service id and cid on every
 * call.
 */
package com.evsanor.pressreader.android.core.catalog;

import android.database.Cursor;
import android.graphics.Color;

import com.evsanor.pressreader.android.GApp;
import com.evsanor.pressreader.android.core.DataStorageHelper;
import com.evsanor.pressreader.android.core.catalog.trx.NewspapersToCategoriesDbAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.xml.sax.Attributes;

public class Newspaper extends AbstractEntity {

	private Language mLanguage;
	/**
	 * Starts as Newspaper, and both factories set Newspaper again, so neither path ever produces
	 * Magazine or Undefined here.
	 */
	private NewspaperType mType = NewspaperType.Newspaper;

	private long mOrder;
	private String mCid;
	private String mTitle;
	private String mParentName;
	private String mParentCid;
	private boolean mReadingAllowed;
	private boolean mPrintingAllowed;
	private boolean mExportAllowed;
	private boolean mEnableSmart;
	private int mBackgroundColor;
	private String mMedia;
	private boolean mIsRightToLeft;
	private int mRate;
	private String mSupplementName;
	private String mSchedule;
	private boolean mSubscribed;
	private String mCountryISOCode;
	private boolean mIsFavorite;
	private boolean mIsFree;
	private boolean mIsLanguageSupported;
	private String mLanguageIso;

	/**
	 * Neither getNewspapers(Cursor) nor create fills these public fields, so they keep their
	 * defaults unless a caller sets them. getCategories and getCountries query the mapping tables
	 * instead of reading these lists.
	 */
	public List<Category> categories;

	public int layoutVersion;
	public int soundDisabled;
	public Date latestIssueActivationDate;
	public Date latestIssueDate;
	public List<Country> Countries;

	public enum NewspaperType {
		Newspaper, Magazine, Undefined;

		/**
		 * The match is exact and case-sensitive: "magazine" gives Magazine, but "Magazine", null
		 * or any other text gives Undefined.
		 */
		public static NewspaperType parse(String typeName) {
			if ("newspaper".equals(typeName))
				return Newspaper;
			if ("magazine".equals(typeName))
				return Magazine;
			return Undefined;
		}
	}

	public void setOrder(long order) {
		this.mOrder = order;
	}

	public long getOrder() {
		return this.mOrder;
	}

	public Newspaper() {
		layoutVersion = 0;
		soundDisabled = 0;
	}

	public String getCid() {
		return this.mCid;
	}

	public void setCid(String cid) {
		this.mCid = cid;
	}

	public String getTitle() {
		return this.mTitle;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	public String getSupplementName() {
		return mSupplementName;
	}

	public void setSupplementName(String supplementName) {
		this.mSupplementName = supplementName;
	}

	public String getParentName() {
		return mParentName;
	}

	public void setParentName(String parentName) {
		this.mParentName = parentName;
	}

	public boolean getReadingAllowed() {
		return mReadingAllowed;
	}

	public boolean getPrintingAllowed() {
		return mPrintingAllowed;
	}

	public boolean getExportAllowed() {
		return mExportAllowed;
	}

	public boolean getEnableSmart() {
		return mEnableSmart;
	}

	public void setEnableSmart(boolean enableSmart) {
		this.mEnableSmart = enableSmart;
	}

	public int getBackgroundColor() {
		return mBackgroundColor;
	}

	public String getMedia() {
		return mMedia;
	}

	public boolean getIsRightToLeft() {
		return mIsRightToLeft;
	}

	public int getRate() {
		return mRate;
	}

	public String getSchedule() {
		return mSchedule;
	}

	public boolean getSubscribed() {
		return mSubscribed;
	}

	public String getParentCid() {
		return this.mParentCid;
	}

	public void setParentCid(String cid) {
		this.mParentCid = cid;
	}

	public boolean isFavorite() {
		return mIsFavorite;
	}

	public void setIsFavorite(boolean isFaforite) {
		this.mIsFavorite = isFaforite;
	}

	public boolean isFree() {
		return mIsFree;
	}

	public String getCountryISOCode() {
		return mCountryISOCode;
	}

	public void setCountryISOCode(String countryISOCode) {
		this.mCountryISOCode = countryISOCode;
	}

	public Language getLanguage() {
		return mLanguage;
	}

	public NewspaperType getType() {
		return mType;
	}

	public boolean isLanguageSupported() {

		return mIsLanguageSupported;
	}

	public String getLanguageIso() {
		return mLanguageIso;
	}

	/**
	 * Each static query below hands the adapter's cursor straight to getNewspapers(Cursor), which
	 * closes it together with the database.
	 */
	public static List<Newspaper> getNewspapers(long serviceId) {
		return getNewspapers(GApp.sInstance.getNewspaperDbAdapter()
				.getNewspapers(serviceId));
	}

	/**
	 * If several rows match the cid, only the first row is returned; if none match, the result is
	 * null.
	 */
	public static Newspaper getNewspaper(long serviceId, String cId) {
		List<Newspaper> newspapers = getNewspapers(GApp.sInstance
				.getNewspaperDbAdapter().getNewspaper(serviceId, cId));
		return newspapers != null && newspapers.size() != 0 ? newspapers.get(0)
				: null;
	}

	/**
	 * Builds one Newspaper per row, reading from the cursor's current position onward because the
	 * loop calls moveToNext. A null cursor gives an empty list, and the method returns a list,
	 * possibly empty, instead of null. The caller must not use the cursor afterwards, because it
	 * is closed here.
	 */
	public static List<Newspaper> getNewspapers(Cursor cursor) {
		List<Newspaper> results = new ArrayList<Newspaper>();

		if (cursor != null) {
			try {
				// The column indexes are resolved once before the loop and reused for every row.
				int colServiceId = cursor
						.getColumnIndex("service_id");
				int colCid = cursor
						.getColumnIndex("cid");
				int colTitle = cursor
						.getColumnIndex("title");
				int colParentName = cursor
						.getColumnIndex("parent_name");
				int colReadingAllowed = cursor
						.getColumnIndex("reading_allowed");
				int colPrintingAllowed = cursor
						.getColumnIndex("printing_allowed");
				int colExportAllowed = cursor
						.getColumnIndex("export_allowed");
				int colEnableSmart = cursor
						.getColumnIndex("enable_smart");
				int colBackgroundColor = cursor
						.getColumnIndex("background_color");
				int colMedia = cursor
						.getColumnIndex("media");
				int colIsRightToLeft = cursor
						.getColumnIndex("media");
				int colRate = cursor
						.getColumnIndex("rate");
				int colSupplementName = cursor
						.getColumnIndex("supplement_name");
				int colSchedule = cursor
						.getColumnIndex("schedule");
				int colSubscribed = cursor
						.getColumnIndex("subscribed");
				int colCountryISOCode = cursor
						.getColumnIndex("country_iso_code");
				int colIsFavorite = cursor
						.getColumnIndex("title_is_favorite");
				int colLanguage = cursor
						.getColumnIndex("language");
				int colParentCid = cursor
						.getColumnIndex("parent_cid");
				int colIsFree = cursor
						.getColumnIndex("title_is_free");
				int colIsLanguageSupported = cursor
						.getColumnIndex("is_language_supported");
				int colLanguageISOCode = cursor
						.getColumnIndex("language_iso");
				while (cursor.moveToNext()) {
					Newspaper np = new Newspaper();

					np.mServiceId = cursor.getLong(colServiceId);
					np.setCid(cursor.getString(colCid));
					np.setTitle(cursor.getString(colTitle));

					np.mParentName = cursor.getString(colParentName);
					// Flags are stored as integers, and any nonzero value counts as true: 0
					// becomes false, while 1 or -1 become true.
					np.mReadingAllowed = cursor.getInt(colReadingAllowed) != 0;
					np.mPrintingAllowed = cursor.getInt(colPrintingAllowed) != 0;
					np.mExportAllowed = cursor.getInt(colExportAllowed) != 0;
					np.mEnableSmart = cursor.getInt(colEnableSmart) != 0;
					np.mBackgroundColor = cursor.getInt(colBackgroundColor);
					np.mMedia = cursor.getString(colMedia);
					np.mIsRightToLeft = cursor.getInt(colIsRightToLeft) != 0;
					np.mRate = cursor.getInt(colRate);
					np.mSupplementName = cursor.getString(colSupplementName);
					np.mSchedule = cursor.getString(colSchedule);
					np.mSubscribed = cursor.getInt(colSubscribed) != 0;
					np.mCountryISOCode = cursor.getString(colCountryISOCode);
					np.mIsFavorite = cursor.getInt(colIsFavorite) != 0;
					// The language name and its ISO code together build the Language. The same ISO
					// code is also kept on its own in mLanguageIso for getLanguageIso.
					np.mLanguage = new Language(cursor.getString(colLanguage),
							cursor.getString(colLanguageISOCode));
					np.mParentCid = cursor.getString(colParentCid);
					np.mIsFree = cursor.getInt(colIsFree) != 0;
					np.mIsLanguageSupported = cursor
							.getInt(colIsLanguageSupported) != 0;
					np.mLanguageIso = cursor.getString(colLanguageISOCode);
					np.mType = NewspaperType.Newspaper;
					results.add(np);
				}
			} finally {
				// This sits in finally so that the cursor is closed and
				// DataStorageHelper.closeDatabase runs even when reading a row throws.
				cursor.close();
				DataStorageHelper.closeDatabase();
			}
		}
		return results;
	}

	/**
	 * Builds an unsaved entity from one XML element. The attribute names differ from the column
	 * names: for example image-background-color instead of background_color, and countryISOCode
	 * instead of country_iso_code. Attributes that are absent are passed on as null to the helper
	 * parsers or stored as null strings.
	 */
	public static Newspaper create(long serviceId, Attributes attrs) {
		Newspaper np = new Newspaper();
		np.mServiceId = serviceId;
		np.setCid(attrs.getValue("cid"));
		np.setTitle(attrs.getValue("title"));
		np.setParentName(attrs.getValue("parent-name"));
		np.mReadingAllowed = getBoolAttrValue(attrs
				.getValue("reading-allowed"));
		np.mPrintingAllowed = getBoolAttrValue(attrs
				.getValue("printing-allowed"));
		np.mExportAllowed = getBoolAttrValue(attrs.getValue("export-allowed"));
		np.mEnableSmart = getBoolAttrValue(attrs.getValue("enable-smart"));
		np.mBackgroundColor = getIntAttrValue(
				attrs.getValue("image-background-color"), 16,
				Color.WHITE);
		np.mMedia = attrs.getValue("media");
		np.mIsRightToLeft = getBoolAttrValue(attrs.getValue("is-right-to-left"));
		np.mRate = getIntAttrValue(attrs.getValue("rate"), 10, 0);
		np.mSupplementName = attrs.getValue("supplement-name");
		np.mSchedule = attrs.getValue("schedule");
		np.mSubscribed = getBoolAttrValue(attrs.getValue("subscribed"));
		np.mCountryISOCode = attrs.getValue("countryISOCode");
		np.mLanguage = new Language(attrs.getValue("language"),
				attrs.getValue("languageISOCode"));
		np.mLanguageIso = attrs.getValue("languageISOCode");
		np.mIsFavorite = getBoolAttrValue(attrs.getValue("is-favorite"));
		np.mIsFree = getBoolAttrValue(attrs.getValue("is-free"));

		np.mParentCid = attrs.getValue("parent-cid");
		np.mIsLanguageSupported = getBoolAttrValue(attrs
				.getValue("is-language-supported"));

		np.mType = NewspaperType.Newspaper;

		return np;
	}

	/**
	 * The value -1 means the count has not been loaded yet. Once a count is loaded, including 0,
	 * it is kept for the life of the object and never queried again.
	 */
	private int mSupplementsCount = -1;

	public static int getNewspapersCount(long serviceId) {
		return GApp.sInstance.getNewspaperDbAdapter().getNewspapersCount(
				serviceId);
	}

	public int getSupplementsCount() {
		if (mSupplementsCount == -1)
			mSupplementsCount = GApp.sInstance.getNewspaperDbAdapter()
					.countSupplements(mServiceId, getCid());
		return mSupplementsCount;
	}

	private List<Newspaper> mSupplements;

	/**
	 * A null value means the supplements have not been loaded yet. Because getNewspapers(Cursor)
	 * always returns a list, an empty result is cached as well and is not queried again. Callers
	 * receive the cached list itself, so any change they make to it persists.
	 */
	public List<Newspaper> getSupplements() {
		if (mSupplements == null)
			mSupplements = getNewspapers(GApp.sInstance
					.getNewspaperDbAdapter().getSupplements(mServiceId,
							getCid()));
		return mSupplements;
	}

	/**
	 * Convert the array of supplements to string
	 * 
	 * @return The string representing supplements. String contains only date
	 *         (YYYYMMDD) and CID of every supplement. If there are no
	 *         supplements returns an empty string. Format: CID YYYYMMDD CID
	 *         YYYYMMDD CID YYYYMMDD... (example: AAA19000101|AAB19000101)
	 */
	public String getSupplementsAsString() {
		String strSupps;
		List<Newspaper> supps = getSupplements();
		if (supps == null || supps.size() == 0)
			strSupps = "";
		else {
			// Locale.US keeps the eight date digits in ASCII whatever the device locale is.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd",
					Locale.US);
			StringBuilder sb = new StringBuilder();
			for (Newspaper npr : supps) {
				// Every entry uses this newspaper's latestIssueDate rather than the supplement's
				// own date, and every entry ends with a bar. For cids A1 and A2 the result is A1,
				// eight digits, a bar, A2, the same eight digits, and a final bar.
				sb.append(npr.getCid()).append(sdf.format(latestIssueDate))
						.append("|");
			}
			strSupps = sb.toString();
		}

		return strSupps;
	}

	public Country getCountry() {
		return Country.getCountry(this.mServiceId, this.mCountryISOCode);
	}

	/**
	 * Runs the same lookup as getCountry and returns null when no country matches the service id
	 * and ISO code.
	 */
	public String getCountryName() {
		Country ctr = Country.getCountry(this.mServiceId,
				this.mCountryISOCode);
		return ctr == null ? null : ctr.getName();
	}

	/**
	 * Queries the newspaper-to-country mapping on every call, with no caching, unlike the
	 * supplements.
	 */
	public List<Country> getCountries() {
		return Country.getCountries(GApp.sInstance
				.getNewspapersToCountriesDbAdapter().getCountries(
						this.mServiceId, this.mCid));
	}

	/**
	 * Goes through the static NewspapersToCategoriesDbAdapter call rather than the GApp instance,
	 * and is also recomputed on each call.
	 */
	public List<Category> getCategories() {
		return Category.getCategories(NewspapersToCategoriesDbAdapter
				.getCategories(this.mServiceId, this.mCid));
	}

	public static List<Newspaper> getFavoriteNewspapers(long serviceId) {
		return getNewspapers(GApp.sInstance.getNewspaperDbAdapter()
				.getFavoriteNewspapers(serviceId));
	}

	/**
	 * Passes titlePart to the adapter unchanged; the matching rule is decided by the adapter's
	 * query.
	 */
	public static List<Newspaper> getFilteredByTitle(long serviceId,
			String titlePart) {
		return getNewspapers(GApp.sInstance.getNewspaperDbAdapter()
				.getFilteredByTitle(serviceId, titlePart));
	}
}
