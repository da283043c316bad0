/*
 * Describes one entry of a bundle: the cid it covers, a price, flags for applying to sections and
 * for exclusion, an issue date, and an issue weekday. An entry is built either from SAX XML
 * attributes, with helper parsers from the base class, or directly from values. After construction
 * every field can be changed through its setter.
 */
package com.evsanor.pressreader.android.core.catalog;

import java.util.Date;

import org.xml.sax.Attributes;

public class NewspaperBundleInfo extends AbstractEntity {
	
	public NewspaperBundleInfo() { }
	
	public NewspaperBundleInfo(Attributes attrs) {
		this.mCid = attrs.getValue("cid");
		this.mPrice = getFloatAttrValue(attrs.getValue("price"), 0f);
		this.mApplyToSections = getBoolAttrValue(attrs.getValue("apply-to-sections"));
		this.mIsExclude = getBoolAttrValue(attrs.getValue("is-exclude"));
		this.mIssueDate = getDateAttrValue(attrs.getValue("issue-date"));
		// valueOf needs the exact constant name, so "Monday" maps to Monday, while "monday" or an
		// unknown name throws IllegalArgumentException and falls back to Empty.
		try {
			this.mIssueWeekDays = DaysOfWeek.valueOf(attrs.getValue("issue-weekdays"));
		} catch (IllegalArgumentException ex) {
			this.mIssueWeekDays = DaysOfWeek.Empty;
		}
	}

	/**
	 * The int price is widened to float, so this constructor and setPrice can only give whole
	 * prices. Fractional prices come only from the XML constructor.
	 */
	public NewspaperBundleInfo(String cid, int price,
		boolean applyToSections, boolean isExclude, 
		Date issueDate, DaysOfWeek issueWeekDays) {
		
		this.mCid = cid;
		this.mPrice = price;
		this.mApplyToSections = applyToSections;
		this.mIsExclude = isExclude;
		this.mIssueDate = issueDate;
		this.mIssueWeekDays = issueWeekDays;
	}

	/**
	 * Empty is the value used when the XML constructor cannot match the weekday attribute.
	 */
	public enum DaysOfWeek {
		Empty, Sunday, Monday, Tuesday, Wednesday, 
		Thursday, Friday, Saturday, AllDays;
	}

	private String mCid;
	private float mPrice;
	private boolean mApplyToSections;
	private boolean mIsExclude;
	private Date mIssueDate;
	private DaysOfWeek mIssueWeekDays;

	public String getCid() {
		return mCid;
	}

	public void setCid(String cid) {
		this.mCid = cid;
	}

	public float getPrice() {
		return mPrice;
	}

	public void setPrice(int price) {
		this.mPrice = price;
	}

	public boolean isApplyToSections() {
		return mApplyToSections;
	}

	public void setApplyToSections(boolean applyToSections) {
		this.mApplyToSections = applyToSections;
	}

	public boolean isExclude() {
		return mIsExclude;
	}

	public void setIsExclude(boolean isExclude) {
		this.mIsExclude = isExclude;
	}

	public Date getIssueDate() {
		return mIssueDate;
	}

	public void setIssueDate(Date issueDate) {
		this.mIssueDate = issueDate;
	}

	public DaysOfWeek getIssueWeekDays() {
		return mIssueWeekDays;
	}

	public void setIssueWeekDays(DaysOfWeek issueWeekDays) {
		this.mIssueWeekDays = issueWeekDays;
	}

}
