/*
 * Holds a user's account and registration details, including corporate identifiers, as mutable
 * fields with one getter and setter pair each. Nothing is validated or transformed: every setter
 * stores the value as given, null included, and every getter returns that value.
 */
package com.evsanor.pressreader.android.core;

public class PersonalInfo {

    private String mEmail;
    private String mPassword;
    private String mFirstName;
    private String mLastName;
   	private String mPromoCode;
   	private String mPhone;
   	private String mCompany;
   	/**
   	 * The three corporate fields are independent values; nothing here ties them together or
   	 * requires them to be set as a group.
   	 */
   	private String mCorporateIdNumber;
   	private String mCorporateCorporationName;
   	private String mCorporateIdCorporate;
   	

   	public String getEmail() {
        return mEmail;
    }

	public void setEmail(String email) {
		this.mEmail = email;
	}

	public String getPassword() {
		return mPassword;
	}

	public void setPassword(String password) {
		this.mPassword = password;
	}

	public String getFirstName() {
		return mFirstName;
	}

	public void setFirstName(String firstName) {
		this.mFirstName = firstName;
	}

	public String getLastName() {
		return mLastName;
	}

	public void setLastName(String lastName) {
		this.mLastName = lastName;
	}
    
	public String getPromoCode() {
		return mPromoCode;
	}

	/**
	 * The argument, whatever its name, is stored as the promo code and is what getPromoCode
	 * returns.
	 */
	public void setPromoCode(String domainName) {
		this.mPromoCode = domainName;
	}

	public String getPhone() {
		return mPhone;
	}

	public void setPhone(String mPhone) {
		this.mPhone = mPhone;
	}
	
	public String getCompany() {
		return mCompany;
	}

	public void setCompany(String mCompany) {
		this.mCompany = mCompany;
	}


	public String getCorporateIdNumber() {
		return mCorporateIdNumber;
	}


	public void setCorporateIdNumber(String mCorporateIdNumber) {
		this.mCorporateIdNumber = mCorporateIdNumber;
	}


	public String getCorporateCorporationName() {
		return mCorporateCorporationName;
	}


	public void setCorporateCorporationName(String mCorporateCorporationName) {
		this.mCorporateCorporationName = mCorporateCorporationName;
	}


	public String getCorporateIdCorporate() {
		return mCorporateIdCorporate;
	}


	public void setCorporateIdCorporate(String mCorporateIdCorporate) {
		this.mCorporateIdCorporate = mCorporateIdCorporate;
	}

}
