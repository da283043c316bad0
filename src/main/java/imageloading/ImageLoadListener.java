package imageloading;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * A Glide request listener that only needs the loaded resource or the failure. Returning true
 * from {@link #onResourceReady(Object)} tells Glide the resource was handled.
 */
public abstract class ImageLoadListener<T> implements RequestListener<T> {

    public abstract boolean onResourceReady(T resource);

    public abstract void onLoadFailed(GlideException e);

    @Override
    public final boolean onResourceReady(T resource, Object model, Target<T> target, DataSource dataSource, boolean isFirstResource) {
        return onResourceReady(resource);
    }

    @Override
    public final boolean onLoadFailed(GlideException e, Object model, Target<T> target, boolean isFirstResource) {
        onLoadFailed(e);
        return false;
    }
}
