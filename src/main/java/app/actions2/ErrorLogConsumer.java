/*
 * Rx error consumer that sends the received Throwable to the app logger; every kind logs it the
 * same way. LayoutLoadedHandler uses kind 0 as the error handler of the radio load.
 */
package app.actions2;

import android.graphics.drawable.ColorDrawable;

import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

public final class ErrorLogConsumer implements io.reactivex.functions.Consumer {

    public final int kind;

    public ErrorLogConsumer(int kind) {
        this.kind = kind;
    }

    @Override
    public final void accept(Object o) {
        // The cast assumes this is only used as an onError callback; any other value throws
        // ClassCastException.
        Throwable throwable = (Throwable) o;
        switch (this.kind) {
            case 0: {
                logging.Logger.e(throwable);
                break;
            }

            case 1:
                ColorDrawable colorDrawable = ArticleDetailsView.overlayTint;
                logging.Logger.e(throwable);
                break;

            default:
                logging.Logger.e(throwable);

        }
    }
}
