/*
 * An RxJava Action whose run does nothing when mode is 0. For any other mode it only reads
 * BaseRenderView.viewMode into a local.
 */
package app.resources;

import com.evsanor.pressreader.android.newspaperview.BaseRenderView;

public final class ViewModeTask implements io.reactivex.functions.Action {
    public final int mode;

    public ViewModeTask(int mode) {
        this.mode = mode;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                break;
            default: {
                // Only touches BaseRenderView's static state; the value is not used
                int viewMode = BaseRenderView.viewMode;
                break;
            }
        }
    }
}
