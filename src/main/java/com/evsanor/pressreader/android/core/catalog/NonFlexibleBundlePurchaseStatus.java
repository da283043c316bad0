package com.evsanor.pressreader.android.core.catalog;

/**
 * Status of a bundle with a fixed set of titles and a single price.
 */
public class NonFlexibleBundlePurchaseStatus extends BundlePurchaseStatus {

	public String price;

	public void setPrice(String price) {
		this.price = price;
	}
}
