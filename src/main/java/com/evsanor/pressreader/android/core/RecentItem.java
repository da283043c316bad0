/*
 * Represents one recently ordered issue and rebuilds the whole list from the recent-items table.
 * loadItemsList walks the cursor from RecentItemsDbAdapter.getItems and copies each row's columns
 * into a new RecentItem. It closes the cursor and database afterwards.
 */
package com.evsanor.pressreader.android.core;

import android.database.Cursor;

import com.evsanor.pressreader.android.core.trx.RecentItemsDbAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RecentItem {

    /**
     * A Long so it can remain null until loaded; loadItemsList fills it from the rowid column.
     */
    private Long mId;
	private String mParentIssueId;
	private String mIssueId;
	private String mCid;
	private Date mOrderDate;
	private Boolean mOrderWithSupplements;

	public RecentItem() {
	}

	public Long getId() {
		return mId;
	}

	public void setId(Long id) {
		this.mId = id;
	}

    public String getParentIssueId() {
		return mParentIssueId;
	}

	public void setParentIssueId(String parentIssueId) {
		this.mParentIssueId = parentIssueId;
	}

	public String getIssueId() {
		return mIssueId;
	}

	public void setIssueId(String issueId) {
		this.mIssueId = issueId;
	}

	public String getCID() {
        return mCid;
    }

    public void setCID(String CID) {
        this.mCid = CID;
    }
	public Date getOrderDate() {
		return mOrderDate;
	}

	public void setOrderDate(Date orderDate) {
		this.mOrderDate = orderDate;
	}

	public Boolean getOrderWithSupplements() {
		return mOrderWithSupplements;
	}

	public void setOrderWithSupplements(Boolean orderWithSupplements) {
		this.mOrderWithSupplements = orderWithSupplements;
	}

	/**
	 * Returns an empty list, never null, when the adapter gives no cursor. Column indexes are
	 * looked up once, before the row loop.
	 */
	public static List<RecentItem> loadItemsList()
	{
		List<RecentItem> recentItemsList  = new ArrayList<RecentItem>();
		Cursor cur = RecentItemsDbAdapter.getItems();
		int idxIssueId;
		int idxId;
        int idxCID;
		int idxOrderDate;
		int idxOrderWithSupplements;
		int idxParentIssueId;

		if (cur != null) {
			try {
				idxIssueId= cur.getColumnIndex("issue_id");
				idxId = cur.getColumnIndex("rowid");
				idxCID = cur.getColumnIndex("CID");
				idxOrderDate = cur.getColumnIndex("order_date");
				idxOrderWithSupplements = cur.getColumnIndex("order_with_supplements");
				idxParentIssueId = cur.getColumnIndex("parent_issue_id");

				while (cur.moveToNext()) {
					RecentItem item = new RecentItem();
					item.setIssueId(cur.getString(idxIssueId));
                    item.setCID(cur.getString(idxCID));
					item.setId(cur.getLong(idxId));
					item.setParentIssueId(cur.getString(idxParentIssueId));
					// order_date is read as yyyy-MM-dd HH:mm:ss. A value that fails to parse is
					// replaced by the current time, so the item is still listed.
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

					try {
						item.setOrderDate(formatter.parse(cur.getString(idxOrderDate)));
					} catch (ParseException e) {
						item.setOrderDate(new Date());
						e.printStackTrace();
					}
					// Only a stored value of 1 counts as true; 0 or any other number gives false.
					item.setOrderWithSupplements(cur.getInt(idxOrderWithSupplements) == 1 ? true : false);
					recentItemsList.add(item);
				}
				
			}

			finally {
				// Runs even if reading a row throws, so the cursor and database are released on
				// every path once a cursor was obtained.
				cur.close();
				DataStorageHelper.closeDatabase();
			}
		}
		
		return recentItemsList;
	}
}
