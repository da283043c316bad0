/*
 * Holds a product name and whether it is a free-trial bundle. Both are set once in the
 * constructor, with no setters.
 */
package com.evsanor.pressreader.android.core;

public class BundleStatus {
    private String mProductName;
    private boolean mIsFreeTrialBundle;
    
    public BundleStatus(String productName, boolean isFreeTrialBundle) {
        mProductName = productName;
        mIsFreeTrialBundle = isFreeTrialBundle;
    }

    public String getProductName() {
        return mProductName;
    }
    
    public boolean isFreeTrialBundle() {
        return mIsFreeTrialBundle;
    }
}
