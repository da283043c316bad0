/*
 * Tries once, at class initialization, to load the native image library; IS_SUPPORTED records the
 * outcome, and resize only works when it is true.
 */
package com.evsanor.pressreader.android.core;

public class ImageResize {
    public static final boolean IS_SUPPORTED;
    
    static {
        boolean isSupported = false;
                
        try {
            System.loadLibrary("opencv");
            isSupported = true;
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        
        IS_SUPPORTED = isSupported;
    }
    
    public native void resize(String inputPath, String outputPath, int width, int height);
}
