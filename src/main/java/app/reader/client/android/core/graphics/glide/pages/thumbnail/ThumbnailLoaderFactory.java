/*
 * Routes ThumbnailModel requests to Glide's GlideUrl-to-InputStream loader. build gets that loader
 * from the multi-model factory, and the loader it returns wraps each model's url in a GlideUrl and
 * delegates to it, so the URL loader performs the fetch.
 */
package app.reader.client.android.core.graphics.glide.pages.thumbnail;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

/**
 * Loads a ThumbnailModel as an InputStream through Glide's URL loader.
 */
public final class ThumbnailLoaderFactory implements ModelLoaderFactory<ThumbnailModel, InputStream> {

    @Override
    public ModelLoader<ThumbnailModel, InputStream> build(MultiModelLoaderFactory multiFactory) {
        // Obtained once when the loader is built and reused for all of its requests.
        final ModelLoader<GlideUrl, InputStream> urlLoader = multiFactory.build(GlideUrl.class, InputStream.class);
        return new ModelLoader<ThumbnailModel, InputStream>() {
            @Override
            public LoadData<InputStream> buildLoadData(ThumbnailModel model, int width, int height, Options options) {
                // The requested size and options reach the URL loader unchanged.
                return urlLoader.buildLoadData(new GlideUrl(model.url), width, height, options);
            }

            @Override
            public boolean handles(ThumbnailModel model) {
                // A model whose url is null or empty is declined, so Glide does not pick this
                // loader for it.
                return model.url != null && !model.url.isEmpty();
            }
        };
    }

    /**
     * Empty: the factory owns nothing that needs releasing.
     */
    @Override
    public void teardown() {
    }
}
