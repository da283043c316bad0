package com.evsanor.pressreader.android.core.catalog.trx;

import android.database.Cursor;

/**
 * Queries of the newspapers_to_categories link table (service_id, cid, category_name) that
 * DataStorageHelper creates. The caller closes the returned cursors.
 */
public class NewspapersToCategoriesDbAdapter extends AbstractNewspaperRelationDbAdapter {

	public static final String TABLE_NAME = "newspapers_to_categories";

	/**
	 * The categories of one newspaper, ordered by display name.
	 */
	public static Cursor getCategories(long serviceId, String cid) {
		String query = "SELECT c.* FROM " + TABLE_NAME + " ntc INNER JOIN categories c ON c.service_id=ntc.service_id AND c.name=ntc.category_name "
				+ "WHERE ntc.service_id=" + serviceId + " AND ntc.cid=? ORDER BY c.display_name";
		return getEntitiesCursor(query, cid);
	}

	/**
	 * The newspapers of one category, ordered by title.
	 */
	public static Cursor getNewspapers(long serviceId, String categoryName) {
		String query = "SELECT n.* FROM " + TABLE_NAME + " ntc INNER JOIN newspapers n ON n.service_id=ntc.service_id AND n.cid=ntc.cid "
				+ "WHERE ntc.service_id=" + serviceId + " AND ntc.category_name=? ORDER BY n.title";
		return getEntitiesCursor(query, categoryName);
	}

	public static int getNewspapersCount(long serviceId, String categoryName) {
		String query = "SELECT COUNT(1) FROM " + TABLE_NAME + " WHERE service_id=" + serviceId + " AND category_name=?";
		return getNewspaperCount(query, categoryName);
	}
}
