/*
 * Process-wide holder for an application Context in the static INSTANCE; appContext stays null
 * until some code assigns it.
 */
package app.lifecycle;

import android.annotation.SuppressLint;
import android.content.Context;

public final class ContextHolder {
    @SuppressLint("StaticFieldLeak")
    public static final ContextHolder INSTANCE = new ContextHolder();
    public Context appContext;
}
