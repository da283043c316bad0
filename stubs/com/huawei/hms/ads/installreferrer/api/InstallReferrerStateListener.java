// Stand-in for Huawei's AppGallery install-referrer listener (see InstallReferrerClient).
package com.huawei.hms.ads.installreferrer.api;

public interface InstallReferrerStateListener {
    int OK = 0;
    int SERVICE_UNAVAILABLE = 1;
    int FEATURE_NOT_SUPPORTED = 2;

    void onInstallReferrerSetupFinished(int responseCode);

    void onInstallReferrerServiceDisconnected();
}
