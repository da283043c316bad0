/*
 * Holds one purchasable bundle of newspapers, built either from attributes while parsing the
 * server reply or from stored database rows. The cursor path reads each row and loads the bundle's
 * newspaper id to title map through NewspapersToBundlesDbAdapter. It drops bundles that list no
 * newspapers or that list the "all" id. The three public static finders wrap different queries
 * around that single cursor reader. Purchase state is filled in afterwards by
 * BundleCatalog.refreshPurchasedBundles.
 */
package com.evsanor.pressreader.android.core.catalog;

import android.database.Cursor;

import com.evsanor.pressreader.android.core.DataStorageHelper;
import com.evsanor.pressreader.android.core.catalog.trx.BundleDbAdapter;
import com.evsanor.pressreader.android.core.catalog.trx.NewspapersToBundlesDbAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.xml.sax.Attributes;

public class Bundle extends AbstractEntity
{
	/**
	 * The database stores the ordinal, so adding or reordering constants changes how existing rows
	 * read back.
	 */
	public enum BundleTypeEnum {
		Undefined, PrepaidIssueDates, PrepaidIssues, PrepaidIssueDateList
	}

	private String mId;
	private String mName;
	private BundleTypeEnum mBundleType;
	private String mIssueDateFrom;
	private String mIssueDateTo;
	private boolean mIsFlexible;
	private boolean mIsRenewable;
	private boolean mIsSubscription;
	private boolean mIsRenewableInAppstore;
	private Date mBundleStartDate;
	private int mIssuesLimit;
	private String mPrepaidIssuesExpiredAfter;
	private String mItunesProductId;
	private ArrayList<Newspaper> mNewspapers;
	private ArrayList<String> mNewspaperIds;
	private ArrayList<NewspaperBundleInfo> mNewspapersBundleInfo;
	/**
	 * Insertion-ordered, so mNewspaperIds follows the same order as this map.
	 */
	private LinkedHashMap<String, String> mNewspaperIdTitlePair;
	/**
	 * Null until refreshPurchasedBundles runs, then true or false.
	 */
	private Boolean mIsPurchased = null;
	private ArrayList<PurchasedBundleCid> mPurchasedFlexibleCids = null;
	
	public static Bundle cache;

	public static ArrayList<Bundle> getNewspaperBundles(long serviceId, String newspaperId)
	{
		return getBundles(NewspapersToBundlesDbAdapter
				.getBundles(serviceId, newspaperId));
	}

	public static ArrayList<Bundle> getBundles(long serviceId)
	{
		return getBundles(BundleDbAdapter.getBundles(serviceId));
	}

	/**
	 * Returns null when the query fails or matches nothing. It also returns null when the match is
	 * filtered out for listing no newspapers or "all".
	 */
	public static Bundle getBundle(long serviceId, String bundleId)
	{
		ArrayList<Bundle> bundles = getBundles(BundleDbAdapter.getBundle(
				serviceId, bundleId));
		return (bundles != null && bundles.size() != 0) ? bundles.get(0) : null;
	}

	/**
	 * Returns null for a null cursor and also when the cursor has no rows. When rows exist but
	 * every bundle is filtered out, it returns an empty list.
	 */
	private static ArrayList<Bundle> getBundles(Cursor cursor)
	{
		ArrayList<Bundle> items = null;
		if (cursor == null)
			return null;

		try
		{
			// Each column position is looked up once by name and reused for every row.
			int serviceIdIndex = cursor
					.getColumnIndex("service_id");
			int idIndex = cursor
					.getColumnIndex("product_id");
			int nameIndex = cursor
					.getColumnIndex("product_name");
			int bundleTypeIndex = cursor
					.getColumnIndex("product_type");
			int issueDateFromIndex = cursor
					.getColumnIndex("issue_date_from");
			int issueDateToIndex = cursor
					.getColumnIndex("issue_date_to");
			int isFlexibleIndex = cursor
					.getColumnIndex("is_flexible");
			int isRenewableIndex = cursor
					.getColumnIndex("is_renewable");
			int isRenewableInAppStoreIndex = cursor
					.getColumnIndex("is_renewable_in_appstore");
			int isSubscriptionIndex = cursor
					.getColumnIndex("is_subscription");
			int bundleStartDateIndex = cursor
					.getColumnIndex("bundle_start_date");
			int issuesLimitIndex = cursor
					.getColumnIndex("issues_limit");
			int prepaidIssuesExpiredAfterIndex = cursor
					.getColumnIndex("prepaid_issues_expired_after");
			int itunesProductIdIndex = cursor
					.getColumnIndex("itunes_product_id");

			Bundle entity = null;
			while (cursor.moveToNext())
			{				
				entity = new Bundle();
				entity.mServiceId = cursor.getLong(serviceIdIndex);
				entity.mId = cursor.getString(idIndex);
				entity.mName = cursor.getString(nameIndex);
				// Maps the stored ordinal back to a constant, so 0 is Undefined and 2 is
				// PrepaidIssues. A value outside 0..3 throws, and the finally block still runs.
				entity.mBundleType = BundleTypeEnum.values()[cursor.getInt(bundleTypeIndex)];
				entity.mIssueDateFrom = cursor.getString(issueDateFromIndex);
				entity.mIssueDateTo = cursor.getString(issueDateToIndex);
				// Flags are stored as integers, and any nonzero value reads as true.
				entity.mIsFlexible = (0 != cursor.getInt(isFlexibleIndex));
				entity.mIsRenewable  = (0 != cursor.getInt(isRenewableIndex));
				entity.mIsRenewableInAppstore = (0 != cursor.getInt(isRenewableInAppStoreIndex));
				entity.mIsSubscription  = (0 != cursor.getInt(isSubscriptionIndex));
				entity.mBundleStartDate  = getDateAttrValue(cursor.getString(bundleStartDateIndex));
				entity.mIssuesLimit = cursor.getInt(issuesLimitIndex);
				entity.mPrepaidIssuesExpiredAfter = cursor.getString(prepaidIssuesExpiredAfterIndex);
				entity.mItunesProductId = cursor.getString(itunesProductIdIndex);
				// Runs one more query per row, keyed by the id set just above.
				entity.mNewspaperIdTitlePair = NewspapersToBundlesDbAdapter.getNewspaperIdTitlePair(entity.mId);
				entity.mNewspaperIds = new ArrayList<String>(entity.mNewspaperIdTitlePair.keySet());

				if (items == null)
				{
					items = new ArrayList<Bundle>();
				}


				// A bundle is listed only if it maps to at least one newspaper and none of its ids
				// is "all".
				if (!entity.mNewspaperIds.contains("all") && entity.mNewspaperIds.size() != 0 ) {
                    items.add(entity);
                }
			}
		}
		finally
		{
			// Runs even if reading a row threw, and it also closes the database through
			// DataStorageHelper.
			cursor.close();
			DataStorageHelper.closeDatabase();
		}
		return items;
	}

	public static Bundle create(long serviceId, Attributes attrs)
	{
		Bundle b = new Bundle();
		b.mServiceId = serviceId;
		b.mId = attrs.getValue("product-id");
		b.mName = attrs.getValue("product-name");
		try {
			// valueOf needs the exact constant name. Unknown or absent text throws, the exception
			// is caught, and the type becomes Undefined.
			b.mBundleType = BundleTypeEnum.valueOf(attrs.getValue("product-type"));
		}
		catch (Exception e)
		{
			b.mBundleType = BundleTypeEnum.Undefined;
		}
		b.mIssueDateFrom = attrs.getValue("issue-date-from");
		b.mIssueDateTo = attrs.getValue("issue-date-to");
		b.mIsFlexible = getBoolAttrValue(attrs.getValue("is-flexible"));
		b.mIsRenewable = getBoolAttrValue(attrs.getValue("is-renewable"));
		b.mIsRenewableInAppstore = getBoolAttrValue(attrs.getValue("is-renewable-in-appstore"));
		b.mIsSubscription = getBoolAttrValue(attrs.getValue("is-subscription"));
		b.mBundleStartDate = getDateAttrValue(attrs.getValue("bundle-start-date"));
		// Parsed as decimal, defaulting to 0 when the attribute is absent or not a number.
		b.mIssuesLimit = getIntAttrValue(attrs.getValue("issues-limit"), 10, 0);
		b.mPrepaidIssuesExpiredAfter = attrs.getValue("prepaid-issues-expired-after");
		b.mItunesProductId = attrs.getValue("itunes-product-id");
		return b;
	}

	public String getId()
	{
		return mId;
	}

	public void setId(String iD)
	{
		mId = iD;
	}

	public String getName()
	{
		return mName;
	}

	public void setName(String name)
	{
		mName = name;
	}

	public BundleTypeEnum getBundleType()
	{
		return mBundleType;
	}

	/**
	 * Gives the same ordinal the cursor reader turns back into a constant.
	 */
	public int getBundleTypeInt()
	{
		return mBundleType.ordinal();
	}

	public void setBundleTypeEnum(BundleTypeEnum bundleType)
	{
		mBundleType = bundleType;
	}

	public String getIssueDateFrom()
	{
		return mIssueDateFrom;
	}

	public void setIssueDateFrom(String issueDateFrom)
	{
		mIssueDateFrom = issueDateFrom;
	}

	public String getIssueDateTo()
	{
		return mIssueDateTo;
	}

	public void setIssueDateTo(String issueDateTo)
	{
		mIssueDateTo = issueDateTo;
	}

	public boolean isFlexible()
	{
		return mIsFlexible;
	}

	public void setIsFlexible(boolean isFlexible)
	{
		mIsFlexible = isFlexible;
	}
	
	public boolean isRenewable()
	{
		return mIsRenewable;
	}

	public void setIsRenewable(boolean isRenewable)
	{
		mIsRenewable = isRenewable;
	}

	public boolean isRenewableInAppstore()
	{
		return mIsRenewableInAppstore;
	}

	public void setIsRenewableInAppstore(boolean isRenewableInAppstore)
	{
		mIsRenewableInAppstore = isRenewableInAppstore;
	}

	public boolean isSubscription()
	{
		return mIsSubscription;
	}

	public void setIsSubscription(boolean isSubscription)
	{
		mIsSubscription = isSubscription;
	}
	
	public Date getBundleStartDate()
	{
		return mBundleStartDate;
	}

	public void setBundleStartDate(Date bundleStartDate)
	{
		mBundleStartDate = bundleStartDate;
	}

	public int getIssuesLimit()
	{
		return mIssuesLimit;
	}

	public void setIssuesLimit(int issuesLimit)
	{
		mIssuesLimit = issuesLimit;
	}
	
	public String getPrepaidIssuesExpiredAfter()
	{
		return mPrepaidIssuesExpiredAfter;
	}

	public void setPrepaidIssuesExpiredAfter(String prepaidIssuesExpiredAfter)
	{
		mPrepaidIssuesExpiredAfter = prepaidIssuesExpiredAfter;
	}
	
	public String getItunesProductId()
	{
		return mItunesProductId;
	}

	public void setItunesProductId(String itunesProductId)
	{
		mItunesProductId = itunesProductId;
	}
	
	public ArrayList<Newspaper> getNewspapers()
	{
		return mNewspapers;
	}

	public void setNewspapers(ArrayList<Newspaper> newspapers)
	{
		mNewspapers = newspapers;
	}

	public ArrayList<String> getNewspaperIds()
	{
		return mNewspaperIds;
	}

	public void setNewspaperIds(ArrayList<String> newspaperIds)
	{
		mNewspaperIds = newspaperIds;
	}

	public ArrayList<NewspaperBundleInfo> getNewspapersBundleInfo()
	{
		return mNewspapersBundleInfo;
	}

	public void setNewspapersBundleInfo(ArrayList<NewspaperBundleInfo> newspapersBundleInfo)
	{
		mNewspapersBundleInfo = newspapersBundleInfo;
	}
	
	/**
	 * Set only by the cursor reader, so bundles built by create return null here.
	 */
	public HashMap<String, String> getNewspaperIdTitlePair()
	{
		return mNewspaperIdTitlePair;
	}

	public void setIsPurchased(Boolean isPurchased) {
		mIsPurchased = isPurchased;
	}

	public Boolean isPurchased() {
		return mIsPurchased;
	}

	public void setPurchasedFlexibleCids(
			ArrayList<PurchasedBundleCid> purchasedFlexibleCids) {
		mPurchasedFlexibleCids = purchasedFlexibleCids;
	}

	public ArrayList<PurchasedBundleCid> getPurchasedFlexibleCids() {
		return mPurchasedFlexibleCids;
	}
}
