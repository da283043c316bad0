/*
 * A two-mode RxJava Function. Mode 0 turns a List into an Observable that emits each element in
 * order. Any other mode ignores the throwable it receives and returns an empty list, which fits it
 * for use as an error fallback.
 */
package com.evsanor.pressreader.android.core.analytics.customprofiles;

import java.util.ArrayList;
import java.util.List;


public final class ProfileMapper implements io.reactivex.functions.Function {
    public final int mode;

    public ProfileMapper(int i) {
        this.mode = i;
    }

    @Override
    public final Object apply(Object item) {
        switch (mode) {
            case 0:
                return io.reactivex.Observable.fromIterable((List) item);
            default: {
                Throwable e = (Throwable) item;
                return new ArrayList<>(0);
            }
        }
    }
}
