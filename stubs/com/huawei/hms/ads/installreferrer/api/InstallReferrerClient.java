// Stand-in for Huawei's AppGallery install-referrer client (not served by any registry here), which the Branch SDK calls.
// This host has no AppGallery: a connection always answers that the feature is not supported.
package com.huawei.hms.ads.installreferrer.api;

import android.content.Context;

public abstract class InstallReferrerClient {

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public abstract void startConnection(InstallReferrerStateListener listener);

    public abstract ReferrerDetails getInstallReferrer();

    public abstract void endConnection();

    public static final class Builder {
        public InstallReferrerClient build() {
            return new InstallReferrerClient() {
                @Override
                public void startConnection(InstallReferrerStateListener listener) {
                    listener.onInstallReferrerSetupFinished(InstallReferrerStateListener.FEATURE_NOT_SUPPORTED);
                }

                @Override
                public ReferrerDetails getInstallReferrer() {
                    throw new IllegalStateException("AppGallery is not installed");
                }

                @Override
                public void endConnection() {
                }
            };
        }
    }
}
