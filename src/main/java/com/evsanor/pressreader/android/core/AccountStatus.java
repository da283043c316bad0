/*
 * Holds one snapshot of account status, filled by AccountController while it parses the server
 * reply, plus static getters that read values cached in the custom user settings. isFreeTrial
 * combines the bundle list with the cached trial end date. canShowSponsorMessage limits how often
 * the sponsor message is shown, using a time and text it stores in the same settings.
 */
package com.evsanor.pressreader.android.core;

import android.text.TextUtils;

import com.evsanor.pressreader.android.GApp;

import java.util.ArrayList;
import java.util.Date;

public class AccountStatus {

	
	private int mRemainingFreeCredits;
	private float mAdditionalNewspaperPrice;
	private String mAdditionalNewspaperPriceFormatted;
	private String mAdditionalNewspaperPriceCurrency;
	/**
	 * Boxed, so it stays null until setIsRenewed is called.
	 */
	private Boolean mIsRenewed;
	private boolean mShowRemainingFreeCredits;
	private String mSubscriptionPlan;
	private int mSubscriptionStatus;
	/**
	 * Null until the first bundle is parsed; callers must handle a null list.
	 */
	private ArrayList<BundleStatus> mAccountBundles;
	private boolean mHasReadIssues;
	private boolean mIsTrial;
	private boolean mIsSponsored;
	private String mSponsorMessage;
	private Date mExpirationDate;

	/**
	 * Protected, so instances are created only within this package or by subclasses;
	 * AccountController creates them while parsing.
	 */
	protected AccountStatus() {
	}
	
	public static Date getTrialEndDate(){
	    // -1 marks a missing value, so a stored value of -1 would also read as no date.
	    long finalDate=GApp.sInstance.getUserSettings().getCustom().getLong("finaldate",-1);
	    if (finalDate!=-1){
	    	return new Date(finalDate);
	    }
	    else return null;	    
	}
	
    public static boolean getHasReadItems(){
	    return GApp.sInstance.getUserSettings().getCustom().getBoolean("hasreadissues", false);
    }
    
    public static boolean getCachedIsFreeTrial() {
        return GApp.sInstance.getUserSettings().getCustom().getBoolean("is_free_trial_bundle", false);
    }
	
	public String getSubscriptionPlan() {
		return mSubscriptionPlan;
	}
	
	public int getSubscriptionStatus(){
		return mSubscriptionStatus;
	}
	
	public int getRemainigCredits() {
		return mRemainingFreeCredits;
	}

	public float getAdditionalNewspaperPrice() {
		return mAdditionalNewspaperPrice;
	}
	
	public String getAdditionalNewspaperPriceFormatted() {
		return mAdditionalNewspaperPriceFormatted;
	}
	
	public String getAdditionalNewspaperPriceCurrency() {
		return mAdditionalNewspaperPriceCurrency;
	}	

	public boolean getShowRemainingFreeCredits(){
		return mShowRemainingFreeCredits;
	}

	public boolean isTrial(){
		return this.mIsTrial;
	}
	
	public void setIsTrial(boolean value){
		this.mIsTrial = value;
	}
	
	public void setSubscriptionPlan(String value){
		this.mSubscriptionPlan = value;
	}

	public void setSubscriptionStatus(int value){
		this.mSubscriptionStatus = value;
	}
	
	public ArrayList<BundleStatus> getAccountBundles(){
		return mAccountBundles;
	}
	
	public void setAccountBundles(ArrayList<BundleStatus> value) {
		this.mAccountBundles = value;
	}
	
	public void setRemainingFreeCredits(int value) {
		this.mRemainingFreeCredits = value;
	}
	
	public void setAdditionalNewspaperPrice(float value){
		this.mAdditionalNewspaperPrice = value;
	}

	public void setAdditionalNewspaperPriceFormatted(String value){
		this.mAdditionalNewspaperPriceFormatted = value;
	}
	
	public void setAdditionalNewspaperPriceCurrency(String value){
		this.mAdditionalNewspaperPriceCurrency = value;
	}
	
	public void setShowRemainingFreeCredits(boolean value){
		this.mShowRemainingFreeCredits = value;
	}
	
	public void setIsRenewed(Boolean value) {
		 this.mIsRenewed=value;
	}
	
	public Boolean isRenewed() {
		return mIsRenewed;
	}
	
	public void setHasReaadIssues(boolean hasReadIssues){
	    mHasReadIssues=hasReadIssues;
	}
	
	public boolean getHasReadIssues(){
		return mHasReadIssues;
	}
	

	public Date getExpirationDate() {
		return mExpirationDate;
	}

	public void setExpirationDate(Date expirationDate) {
		this.mExpirationDate = expirationDate;
	}
	
	/**
	 * True only when some bundle is a free-trial bundle and the cached end date is still in the
	 * future; with no bundles it is false.
	 */
	public boolean isFreeTrial() {
		boolean result = false;
		
		if (mAccountBundles != null) {
			for (BundleStatus bundleStatus : mAccountBundles) {
				if (bundleStatus.isFreeTrialBundle()) {
					Date trialEndDate = AccountStatus.getTrialEndDate();
					if (trialEndDate != null && trialEndDate.getTime() > System.currentTimeMillis()) {
						result = true;
						break;
					}
				}
			}
		}
		
		return result;
	}
	
	public void setIsSponsored(boolean value){
		this.mIsSponsored = value;
	}
	
	public boolean isSponsored(){
		return this.mIsSponsored;
	}
	
	public void setSponsorMessage(String value){
		this.mSponsorMessage = value;
	}
	
	public String getSponsorMessage(){
		return this.mSponsorMessage;
	}
	
	public boolean canShowSponsorMessage(){
		boolean result = false;
		
		if (this.isSponsored() && !TextUtils.isEmpty(this.mSponsorMessage)){
			// A missing timestamp defaults to 0, so the age test passes on the first check.
			long timestamp = GApp.sInstance.getUserSettings().getCustom().getLong("sponsor.time", 0);
			String message = GApp.sInstance.getUserSettings().getCustom().getString("sponsor.message", "");
			
			// The message is shown if its text differs from the last one shown, ignoring case, or
			// if more than 21,600,000 ms (six hours) have passed. Showing it records the new time
			// and text, so a second call right after returns false.
			if (!message.equalsIgnoreCase(this.mSponsorMessage) 
					|| (new Date().getTime() - timestamp) > 21600000) {
				
				GApp.sInstance.getUserSettings().getCustom().edit()
					.putLong("sponsor.time", new Date().getTime())
					.putString("sponsor.message", this.mSponsorMessage)
					.commit();
				
				result = true;
			}
		}
		
		return result;
	}
	
}
