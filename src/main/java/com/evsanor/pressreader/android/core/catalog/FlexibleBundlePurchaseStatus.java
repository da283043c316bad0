package com.evsanor.pressreader.android.core.catalog;

/**
 * Status of a bundle whose titles the user picks: full price, discount and the adjusted price.
 */
public class FlexibleBundlePurchaseStatus extends BundlePurchaseStatus {

	public String fullPrice;
	public String discount;
	public String adjustedPrice;

	public void setFullPrice(String fullPrice) {
		this.fullPrice = fullPrice;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public void setAdjustedPrice(String adjustedPrice) {
		this.adjustedPrice = adjustedPrice;
	}
}
