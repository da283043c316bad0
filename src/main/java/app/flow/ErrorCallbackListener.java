package app.flow;

import com.bumptech.glide.load.engine.GlideException;

import functions.Function0;
import imageload.LoadListener;
import kotlin.Unit;
public final class ErrorCallbackListener<T> implements LoadListener<T> {
    public Function0<Unit> errorCallback;

    @Override
    public void onLoadFailed(GlideException e) {
        // With no callback set, load failures are ignored.
        if (errorCallback != null) {
            errorCallback.invoke();
        }
    }

    @Override
    public boolean onLoaded(Object data) {
        // Successful loads always return false.
        return false;
    }
}
