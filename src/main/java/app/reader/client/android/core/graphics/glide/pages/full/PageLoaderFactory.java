/*
 * Serves PageModel requests through Glide's GlideUrl-to-InputStream loader. build takes that
 * loader from the multi-model factory once, and the loader it returns turns each model's url into
 * a GlideUrl and hands the request over, so the URL loader does the fetching.
 */
package app.reader.client.android.core.graphics.glide.pages.full;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

/**
 * Loads a PageModel as an InputStream through Glide's URL loader.
 */
public final class PageLoaderFactory implements ModelLoaderFactory<PageModel, InputStream> {

    @Override
    public ModelLoader<PageModel, InputStream> build(MultiModelLoaderFactory multiFactory) {
        // Fetched once per build; every request of the returned loader reuses it.
        final ModelLoader<GlideUrl, InputStream> urlLoader = multiFactory.build(GlideUrl.class, InputStream.class);
        return new ModelLoader<PageModel, InputStream>() {
            @Override
            public LoadData<InputStream> buildLoadData(PageModel model, int width, int height, Options options) {
                // Size and options are forwarded as given.
                return urlLoader.buildLoadData(new GlideUrl(model.url), width, height, options);
            }

            @Override
            public boolean handles(PageModel model) {
                // Refuses a null or empty url, so Glide does not pick this loader for that model.
                return model.url != null && !model.url.isEmpty();
            }
        };
    }

    /**
     * The factory holds no state, so there is nothing to free.
     */
    @Override
    public void teardown() {
    }
}
