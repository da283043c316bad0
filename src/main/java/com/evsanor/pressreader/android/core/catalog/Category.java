/*
 * Category values built either from parsed XML attributes or from database cursor rows, with
 * lookups by service and by name. A category's newspaper count is queried once and then cached,
 * while its newspapers are fetched on every call.
 */
package com.evsanor.pressreader.android.core.catalog;

import android.database.Cursor;

import com.evsanor.pressreader.android.core.DataStorageHelper;
import com.evsanor.pressreader.android.core.catalog.trx.CategoryDbAdapter;
import com.evsanor.pressreader.android.core.catalog.trx.NewspapersToCategoriesDbAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public class Category {
	public static List<Category> getCategories(long serviceId) {
		return getCategories(CategoryDbAdapter.getCategories(serviceId));
	}
	
	/**
	 * Returns the first row for the name, or null when the query gives no cursor or no rows.
	 */
	public static Category getCategory(long serviceId, String name) {
		List<Category> categories = getCategories(CategoryDbAdapter.getCategory(serviceId, name));
		
		if(categories == null || categories.size() == 0) {
			return null;
		}
		
		return categories.get(0);
	}

	/**
	 * A null cursor yields null rather than an empty list. Otherwise every row is read, and the
	 * cursor and shared database are closed even if reading throws.
	 */
	public static List<Category> getCategories(Cursor cursor) {
		List<Category> list;

		if(cursor == null) {
			list = null;
		} else {
			list = new ArrayList<Category>();
			try {
				int serviceIdIndex = cursor.getColumnIndex("service_id");
				int displayNameIndex = cursor.getColumnIndex("display_name");
				int nameIndex = cursor.getColumnIndex("name");

				while(cursor.moveToNext()) {
					Category category = new Category();
					category.mServiceId = cursor.getLong(serviceIdIndex);
					category.mDisplayName = cursor.getString(displayNameIndex);
					category.mName = cursor.getString(nameIndex);

					list.add(category);
				}
			} finally {
				cursor.close();
				DataStorageHelper.closeDatabase();
			}
		}
		
		return list;
	}
	
	public static Category create(long serviceId, Attributes attributes) {
		Category category = new Category();
		category.mServiceId = serviceId;
		category.mDisplayName = attributes.getValue("display-name");
		// The XML attribute is spelled display-name, while the database column is display_name.
		category.mName = attributes.getValue("name");
		
		return category;
	}
	
	
	
	private long mServiceId;
	private String mDisplayName;
	private String mName;
	/**
	 * -1 marks a count that has not been queried yet.
	 */
	private int mNewspaperCount = -1;
	
	
	public long getServiceId() {
		return mServiceId;
	}
	
	public String getDisplayName() {
		return mDisplayName;
	}
	
	public String getName() {
		return mName;
	}
	
	/**
	 * The first call stores the query result, so later calls skip the database.
	 */
	public int getNewspapersCount() {
		if(mNewspaperCount == -1) {
			mNewspaperCount = NewspapersToCategoriesDbAdapter.getNewspapersCount(mServiceId, mName);
		}
		
		return mNewspaperCount;
	}
	
	public List<Newspaper> getNewspapers() {
		return Newspaper.getNewspapers(NewspapersToCategoriesDbAdapter.getNewspapers(mServiceId, mName));
	}
}
