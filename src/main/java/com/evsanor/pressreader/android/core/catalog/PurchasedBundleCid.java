/*
 * Pairs a cid with a purchase status parsed from its enum name. A title and start and end issue
 * date strings are set after construction, and isActive reports whether the status is Active.
 */
package com.evsanor.pressreader.android.core.catalog;

public class PurchasedBundleCid {
	
	enum PurchasedBundleCidStatus {
		Unknown, Active, Canceled, PaymentDeclined, Finished;
	}
	
	public PurchasedBundleCid(String cid, String status) {
		this.mCid = cid;
		// The status text must match a constant name exactly. An unknown text throws
		// IllegalArgumentException out of the constructor; unlike NewspaperBundleInfo, there is no
		// fallback value.
		this.mStatus = PurchasedBundleCidStatus.valueOf(status);
	}
	
	private String mCid;
	private PurchasedBundleCidStatus mStatus;
	private String mTitle;
	private String mIssueStartDate;
	private String mIssueEndDate; 
	
	public String getCid() {
		return mCid;
	}
	
	public void setCid(String cid) {
		this.mCid = cid;
	}
	
	public PurchasedBundleCidStatus getStatus() {
		return mStatus;
	}
	
	public boolean isActive(){
		return PurchasedBundleCidStatus.Active == this.mStatus;
	}
	
	public void setStatus(PurchasedBundleCidStatus status) {
		this.mStatus = status;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	public String getIssueStartDate() {
		return mIssueStartDate;
	}

	public String getIssueEndDate() {
		return mIssueEndDate;
	}

	/**
	 * The start and end dates are only set together and are kept as the strings given, without
	 * parsing.
	 */
	public void setIssueDates(String startDate, String endDate) {
		this.mIssueStartDate = startDate;
		this.mIssueEndDate = endDate;
	}

}
