/*
 * Supplies the base URL and version for images, fetched with a get-images-url request and cached
 * in a lazily created singleton. get uses double-checked locking, so only one thread loads at a
 * time. The result is cached only when both values are non-empty; otherwise get returns the
 * previously cached instance, which is null on a first failure, so the next call tries again. If
 * the request throws, load falls back to the built-in defaults, which always pass validation.
 */
package com.evsanor.pressreader.android.core;

import android.sax.EndTextElementListener;
import android.text.TextUtils;

public class ImagesUrl {
    
    public static final String DEFAULT_VERSION = "480";
    public static final String DEFAULT_URL = "http://cache-styles.reader-site.example/res/v480/images/";
    
    
    private static final Object mLocker = new Object();
    /**
     * volatile lets the unsynchronized first read in get see a fully built instance.
     */
    private static volatile ImagesUrl mInstance = null;
    
    private String mUrl;
    private String mVersion;
    
    public String getUrl() {
        return mUrl;
    }
    
    public String getVersion() {
        return mVersion;
    }
    
    private boolean isValid() {
        return !(TextUtils.isEmpty(mUrl) || TextUtils.isEmpty(mVersion));
    }
    
    private ImagesUrl() {
    }
    
    public static ImagesUrl get() {
        ImagesUrl result = mInstance;
        
        if (result == null) {
            synchronized (mLocker) {
                result = mInstance;
                
                if (result == null) {
                    result = load();
                    
                    if (result.isValid()) {
                        mInstance = result;
                    } else {
                        result = mInstance;
                    }
                }
            }
        }
        
        return result;
    }
    
    private static ImagesUrl load() {
        final ImagesUrl result = new ImagesUrl();
        
        final HttpRequestHelper request = new HttpRequestHelper("get-images-url");
        
        // Listeners write straight into result, because parsing happens inside sendRequest below.
        request.getResponseElement().getChild("images-url").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                // A value starting with a slash gets the built-in host prepended, so /res/img/
                // becomes host plus /res/img/. Any other value is kept as given.
                result.mUrl = (body.startsWith("/") ? "http://cache-styles.reader-site.example" : "") + body;
            }
        });
        
        request.getResponseElement().getChild("images-version").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                result.mVersion = body;
            }
        });
        
        try {
            request.sendRequest();
        } catch (Exception e) {
            e.printStackTrace();
            
            result.mUrl = DEFAULT_URL;
            result.mVersion = DEFAULT_VERSION;
        }
        
        return result;
    }
}
