/*
 * Serves several RxJava roles, chosen by a mode fixed at construction. As a Function, mode 0 wraps
 * a CustomProfile in a ProfileTracker, mode 1 reads AccountState.loaded, mode 2 turns any
 * throwable into JsonNull, and other modes extract the "Articles" array. As a Consumer, modes 0, 1
 * and 3 log a throwable and other modes do nothing. The item passed in must match the type the
 * mode expects, or the cast throws ClassCastException.
 */
package com.evsanor.pressreader.android.core.analytics.customprofiles;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;

import app.access.AccountState;
import com.evsanor.pressreader.android.pageslider.PageSliderController;

public final class ProfileHandler implements io.reactivex.functions.Function, io.reactivex.functions.Consumer {
    public final int mode;

    public ProfileHandler(int i) {
        this.mode = i;
    }

    @Override
    public void accept(Object item) {
        switch (this.mode) {
            case 0: {
                Throwable throwable = (Throwable) item;
                logging.Logger.Tree logPrinter = logging.Logger.DEFAULT;
                // Errors in mode 0 are logged under the "MyLibraryController" tag; modes 1 and 3
                // use the default logger.
                logPrinter.tag("MyLibraryController");
                logPrinter.e(throwable);
                return;
            }
            case 1:
                logging.Logger.e((Throwable) item);
                return;
            case 2: {
                io.reactivex.Scheduler scheduler = PageSliderController.backgroundScheduler;
                return;
            }
            case 3:
                logging.Logger.e((Throwable) item);
                return;
            default:
                return;
        }
    }

    @Override
    public Object apply(Object item) {
        switch (mode) {
            case 0:
                return new ProfileTracker((CustomProfile) item);
            case 1:
                return ((AccountState) item).loaded;
            case 2: {
                Throwable t = (Throwable) item;
                return JsonNull.INSTANCE;
            }
            default:
                // The item must be a JSON object with an "Articles" array; otherwise the lookup or
                // cast throws.
                return ((JsonElement) item).getAsJsonObject().get("Articles").getAsJsonArray();
        }
    }
}
