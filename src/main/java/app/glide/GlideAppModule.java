/*
 * Glide module that appends three model loaders, each turning one custom model type into an
 * InputStream. It also offers two deprecated static helpers that cancel a Glide request for a
 * Target or a View. The helpers return quietly on a null context or null argument. They skip
 * clearing when the context resolves to a destroyed activity, and they log any Throwable from
 * Glide instead of passing it on.
 */
package app.glide;

import android.content.Context;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.RequestManager;

import java.io.InputStream;

import com.bumptech.glide.module.AppGlideModule;

import com.bumptech.glide.request.target.Target;

import logging.Logger;

import app.nav.AppNavigator;


import app.pdf.image.PdfImageLoaderModel;

import app.pdf.loader.PdfRenderKey;

import app.mapping.FlagUrlModel;


public final class GlideAppModule extends AppGlideModule {

    /**
     * Clearing cancels the target's pending load and releases its resources, so call this when the
     * target is being discarded.
     */
    @Deprecated
    public static void clearTarget(Context context, Target<?> target) {
        if (context == null) {
            return;
        }

        if (target == null) {
            return;
        }

        final var safeActivity = AppNavigator.RouterFragmentLookup.findActivity(context);
        // A null lookup result still clears through Glide.with(context). Only a destroyed activity
        // is skipped, since Glide.with rejects one.
        if (safeActivity == null || !safeActivity.isDestroyed()) {
            try {
                final RequestManager imageRequests = Glide.with(context);
                imageRequests.clear(target);
            } catch (Throwable e) {
                Logger.log(e);
            }
        }
    }

    /**
     * Same guards as clearTarget, applied to the view's request.
     */
    @Deprecated
    public static void clearView(Context context, View view) {
        if (context == null) {
            return;
        }

        if (view == null) {
            return;
        }

        final var safeActivity = AppNavigator.RouterFragmentLookup.findActivity(context);
        if (safeActivity == null || !safeActivity.isDestroyed()) {
            try {
                final RequestManager imageRequests = Glide.with(context);
                imageRequests.clear(view);
            } catch (Throwable e) {
                Logger.log(e);
            }
        }
    }

    @Override
    public final void registerComponents(Context context, Glide glide, Registry registry) {
        // append places each loader after any loader already registered for the same model and
        // data classes, not ahead of them as prepend would.
        registry.append(PdfImageLoaderModel.class, InputStream.class, new app.imageloader.GlideLoaderWrapper());
        registry.append(PdfRenderKey.class, InputStream.class, new app.common.SafeWriteResultHandler());
        registry.append(FlagUrlModel.class, InputStream.class, new FlagLoaderFactory());
    }
}
