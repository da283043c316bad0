/*
 * Keeps one process-wide Handler, created by the first init call and bound to that thread's
 * looper; getHandler returns null before init.
 */
package com.evsanor.pressreader.android.core;

import android.os.Handler;

public final class HandlerHolder {
    
    private static Handler mHandler;
    
    private HandlerHolder() {}
    
    public static void init() {
        if (mHandler == null) {
            mHandler = new Handler();
        }
    }
    
    public static Handler getHandler() {
        return mHandler;
    }
}
