package com.evsanor.pressreader.android.core.catalog;

/**
 * Result of a purchase-bundle request: the status text, plus the prices of its subtype.
 */
public abstract class BundlePurchaseStatus {

	public String status;

	public void setStatus(String status) {
		this.status = status;
	}
}
