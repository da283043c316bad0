/*
 * Sets up the Glide image loader for the app. Glide calls applyOptions and registerComponents
 * itself when it starts: the first makes a 30-second HTTP timeout the default for all requests,
 * and the second lets thumbnail, page and article models each be loaded as an InputStream. The
 * static helpers stop a clear call on a destroyed activity.
 */
package com.evsanor.pressreader.android.core.graphics.glide;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.model.stream.HttpGlideUrlLoader;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import app.reader.client.android.ContextUtils;
import app.reader.client.android.core.graphics.glide.articles.image.ArticleLoaderFactory;
import app.reader.client.android.core.graphics.glide.articles.image.ArticleModel;
import app.reader.client.android.core.graphics.glide.pages.full.PageLoaderFactory;
import app.reader.client.android.core.graphics.glide.pages.full.PageModel;
import app.reader.client.android.core.graphics.glide.pages.thumbnail.ThumbnailLoaderFactory;
import app.reader.client.android.core.graphics.glide.pages.thumbnail.ThumbnailModel;

import java.io.InputStream;

public final class PRAppGlideModule extends AppGlideModule {
    // Loads are allowed unless the context belongs to an activity that is already destroyed
    public static boolean isContextValid(Context ctx, Object obj) {
        // With no context or no target there is nothing to load into or clear, so the answer is
        // false.
        if (ctx == null || obj == null) {
            return false;
        }
        // A null activity counts as valid, so a context that resolves to no activity always
        // passes; only a destroyed activity fails.
        Activity actualActivity = ContextUtils.getActivity(ctx);
        return actualActivity == null || !actualActivity.isDestroyed();
    }

    @Deprecated
    public static void clearView(final Context ctx, final View view) {
        // The call is skipped when the context check fails, and any Throwable from Glide.with or
        // clear is swallowed, so callers never see an exception from here.
        if (isContextValid(ctx, view)) {
            try {
                Glide.with(ctx).clear(view);
            } catch (Throwable th) {
            }
        }
    }

    @Deprecated
    public static void clearTarget(final Context ctx, final Target<?> target) {
        // Same guard and exception swallowing as clearView, applied to a Target instead of a View.
        if (isContextValid(ctx, target)) {
            try {
                Glide.with(ctx).clear(target);
            } catch (Throwable th) {
            }
        }
    }

    @Override
    public void applyOptions(final Context context, final GlideBuilder builder) {
        // HttpGlideUrlLoader.TIMEOUT is in milliseconds, so 30000 means 30 seconds.
        RequestOptions options = new RequestOptions().set(HttpGlideUrlLoader.TIMEOUT, 30000);
        // Installs the options above as the default for every request
        builder.setDefaultRequestOptions(options);
    }

    @Override
    public void registerComponents(final Context context, final Glide glide, final Registry registry) {
        // append places each factory after any loaders already registered for that model class.
        // Each factory supplies the loader that turns its model into an InputStream.
        registry.append(ThumbnailModel.class, InputStream.class, new ThumbnailLoaderFactory());
        registry.append(PageModel.class, InputStream.class, new PageLoaderFactory());
        registry.append(ArticleModel.class, InputStream.class, new ArticleLoaderFactory());
    }
}
