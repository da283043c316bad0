// Stand-in for the runnable TextViewDialog.JsBridge.getResults posts (the obfuscated build named that app class com.braze.ui.a_2).
package com.braze.ui;

/**
 * Carries the JavaScript getResults call (method name and its result data) to the main thread.
 * TextViewDialog posts it only while the dialog has a viewer, and nothing in this version sets
 * one; the viewer hook that took the results has no counterpart here, so running it does nothing.
 */
public final class a_2 implements Runnable {
    public final Object bridge;
    public final String method;
    public final String args;
    public final int kind;

    public a_2(Object bridge, String method, String args, int kind) {
        this.bridge = bridge;
        this.method = method;
        this.args = args;
        this.kind = kind;
    }

    @Override
    public void run() {
    }
}
