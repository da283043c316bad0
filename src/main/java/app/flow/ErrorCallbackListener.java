/*
 * Listens to a Glide request and runs an optional callback when a load fails, taking no other
 * action on success or failure.
 */
package app.flow;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ErrorCallbackListener<T> implements RequestListener<T> {
    /**
     * Public and settable after construction; while it is null, failures are simply ignored.
     */
    public Function0<Unit> errorCallback;

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, @Nullable Object model, Target<T> target, boolean isFirstResource) {
        if (errorCallback != null) {
            errorCallback.invoke();
        }
        // Returning false, here and in onResourceReady, lets Glide go on with its normal handling
        // of the target, such as showing the error placeholder or the loaded resource.
        return false;
    }

    @Override
    public boolean onResourceReady(T resource, Object model, Target<T> target, DataSource dataSource, boolean isFirstResource) {
        return false;
    }
}
