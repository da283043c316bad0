package com.evsanor.pressreader.android.core.graphics.glide;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.bumptech.glide.Registry;

import app.reader.client.android.ContextUtils;
import app.reader.client.android.core.graphics.glide.articles.image.ArticleLoaderFactory;
import app.reader.client.android.core.graphics.glide.articles.image.ArticleModel;
import app.reader.client.android.core.graphics.glide.pages.full.PageLoaderFactory;
import app.reader.client.android.core.graphics.glide.pages.full.PageModel;
import app.reader.client.android.core.graphics.glide.pages.thumbnail.ThumbnailLoaderFactory;
import app.reader.client.android.core.graphics.glide.pages.thumbnail.ThumbnailModel;
import e.e.a.c;
import e.e.a.d;
import e.e.a.e_2;
import e.e.a.q.a;
import e.e.a.s.g;
import e.e.a.s.k.k;

import java.io.InputStream;

import t0.z.t;

/**
 * Registers the page, thumbnail and article image loaders and sets default request options for the
 * app.
 */
public final class PRAppGlideModule extends a {
    // Loads are allowed unless the context belongs to an activity that is already destroyed
    public static boolean isContextValid(Context ctx, Object obj) {
        // A missing context or target never gets a load or clear.
        if (ctx == null || obj == null) {
            return false;
        }
        // A context with no activity behind it, such as the application context, always counts as
        // valid.
        Activity actualActivity = ContextUtils.getActivity(ctx);
        return actualActivity == null || !actualActivity.isDestroyed();
    }

    @Deprecated
    public static void clearView(final Context ctx, final View view) {
        // Nothing is done for an invalid context. Any failure while clearing is swallowed, so
        // callers never see it.
        if (isContextValid(ctx, view)) {
            try {
                c.f(ctx).o(view);
            } catch (Throwable th) {
            }
        }
    }

    @Deprecated
    public static void clearTarget(final Context ctx, final k<?> target) {
        // Same rule as clearView: skipped for an invalid context, and failures are ignored.
        if (isContextValid(ctx, target)) {
            try {
                c.f(ctx).p(target);
            } catch (Throwable th) {
            }
        }
    }

    @Override
    public void a(final Context context, final d builder) {
        g options = new g().x(e.e.a.o.u.y.a.b_4, 30000);
        // Installs the options above as the default for every request
        e_2 cacheTime = new e_2(builder, options);

        t.D(cacheTime, "Argument must not be null");
        builder.l = cacheTime;
    }

    @Override
    public void b(final Context context, final c glide, final Registry registry) {
        // Each custom model type is paired with InputStream data through its own loader factory.
        registry.c(ThumbnailModel.class, InputStream.class, new ThumbnailLoaderFactory());
        registry.c(PageModel.class, InputStream.class, new PageLoaderFactory());
        registry.c(ArticleModel.class, InputStream.class, new ArticleLoaderFactory());
    }
}
