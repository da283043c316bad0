/*
 * Lazily fetches the thumbnail URL list once and caches it for all callers, using double-checked
 * locking on a private lock. reset clears the cache so the next get fetches again. A null fetch
 * result is not cached and is retried.
 */
package com.evsanor.pressreader.android.core;

import java.util.List;

public class ThumbnailUrls {

    private static final Object mLocker = new Object();
    private static List<String> mUrls;

    public static List<String> get() {
        List<String> result = mUrls;
        if (result == null) {
            synchronized (mLocker) {
                result = mUrls;
                if (result == null) {
                    result = PRRequests.getThumbnailUrls();
                    mUrls = result;
                }
            }
        }
        return result;
    }

    public static void reset() {
        synchronized (mLocker) {
            mUrls = null;
        }
    }

}
