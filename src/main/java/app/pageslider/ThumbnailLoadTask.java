/*
 * Produces a CachedImage thumbnail for one page at a given height, as a Single. It decodes an
 * existing thumbnail file when there is one, otherwise renders the page through ImageDecoder, and
 * as a last resort paints a blank white page of the right shape. The entry goes into the
 * controller's imageCache only when it has a bitmap. The bitmap is set just before the preview
 * flags, so exits taken on disposal or failure before that point emit an empty entry without
 * caching it. Errors are logged and never emitted.
 */
package app.pageslider;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.io.File;

import app.catalogue.images.ImageDecoder;
import io.reactivex.SingleEmitter;
import app.pdf.ArticleImageLoader;
import app.reader2.IntRect;
import app.reader2.Page;

import com.evsanor.pressreader.android.pageslider.PageSliderController;

import logging.Logger;

import io.reactivex.SingleOnSubscribe;

public final class ThumbnailLoadTask implements SingleOnSubscribe {
    public final PageSliderController owner;
    public final Page page;
    public final int size;

    public ThumbnailLoadTask(PageSliderController owner, Page page, int size) {
        this.owner = owner;
        this.page = page;
        this.size = size;
    }

    @Override
    public final void subscribe(SingleEmitter emitter) {
        PageSliderController pageSliderController = this.owner;
        Page page = this.page;
        int i = this.size;
        PageSliderController.CachedImage cachedImage = new PageSliderController.CachedImage();
        cachedImage.page = page;
        boolean z = false;
        try {
            ImageDecoder.DecodeOptions decodeOptions = new ImageDecoder.DecodeOptions();
            decodeOptions.isImageFile = true;
            // When the zip file's name matches the small pages directory's name, inSampleSize is
            // set to 0, which BitmapFactory treats as 1, so nothing is subsampled.
            if (pageSliderController.zipFile != null) {
                File file = new File(pageSliderController.zipFile.getName());
                if (pageSliderController.document.getSmallPagesDir().getName().equals(file.getName())) {
                    decodeOptions.options.inSampleSize = 0;
                }
            }
            if (!emitter.isDisposed()) {
                // The file for the true flag is tried first; a missing or empty one is swapped for
                // the file for the false flag, which is then passed to the renderer.
                File pageImageFile = pageSliderController.document.getPageImageFile("thumbnail", true, page.pageNumber, i);
                if (emitter.isDisposed()) {
                    if (!emitter.isDisposed()) {
                        if (cachedImage.bitmap != null) {
                            synchronized (pageSliderController.imageCache) {
                                pageSliderController.imageCache.put(page, cachedImage);
                            }
                        }
                        emitter.onSuccess(cachedImage);
                    }
                    return;
                }
                Bitmap bitmap = null;
                if (!pageImageFile.exists() || pageImageFile.length() <= 0) {
                    pageImageFile = pageSliderController.document.getPageImageFile("thumbnail", false, page.pageNumber, i);
                } else {
                    // z records that a non-empty thumbnail file was found.
                    z = true;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    try {
                        bitmap = BitmapFactory.decodeFile(pageImageFile.getAbsolutePath(), options);
                    } catch (Throwable th) {
                        Logger.logError(th);
                    }
                }
                if (emitter.isDisposed()) {
                    if (!emitter.isDisposed()) {
                        if (cachedImage.bitmap != null) {
                            synchronized (pageSliderController.imageCache) {
                                pageSliderController.imageCache.put(page, cachedImage);
                            }
                        }
                        emitter.onSuccess(cachedImage);
                    }
                    return;
                }
                if (bitmap == null) {
                    bitmap = ImageDecoder.render(pageImageFile, pageSliderController.document, page.pageNumber, pageSliderController.zipFile, 0, i, decodeOptions);
                }
                if (emitter.isDisposed()) {
                    if (!emitter.isDisposed()) {
                        if (cachedImage.bitmap != null) {
                            synchronized (pageSliderController.imageCache) {
                                pageSliderController.imageCache.put(page, cachedImage);
                            }
                        }
                        emitter.onSuccess(cachedImage);
                    }
                    return;
                }
                if (bitmap == null) {
                    IntRect intRect = page.bounds;
                    // The placeholder keeps the page's aspect ratio: bounds of 800 by 1200 at
                    // height 300 give a width of 240000 / 1200 = 200.
                    bitmap = Bitmap.createBitmap((int) (((intRect.width * i) * 1.0f) / intRect.height), i, Bitmap.Config.RGB_565);
                    // -1 is opaque white, and the placeholder is marked complete.
                    new Canvas(bitmap).drawColor(-1);
                    cachedImage.isComplete = true;
                }
                if (emitter.isDisposed()) {
                    if (!emitter.isDisposed()) {
                        if (cachedImage.bitmap != null) {
                            synchronized (pageSliderController.imageCache) {
                                pageSliderController.imageCache.put(page, cachedImage);
                            }
                        }
                        emitter.onSuccess(cachedImage);
                    }
                    return;
                }
                ArticleImageLoader articleImageLoader = pageSliderController.pageFilter;
                cachedImage.bitmap = bitmap;
                // z now means no file was found and a pageFilter loader exists.
                z = !z && articleImageLoader != null;
                cachedImage.isPreview = z;
                // For example, a found file gives false, a rendered page with a loader gives true,
                // and a placeholder always gives true.
                cachedImage.isPreview = z || cachedImage.isComplete;
                // A loader that supports the page clears the preview flag for any image other than
                // the placeholder; the placeholder stays a preview.
                if (articleImageLoader != null && !cachedImage.isComplete && articleImageLoader.isSupported(page.pageNumber)) {
                    cachedImage.isPreview = false;
                }
            }
        } catch (Throwable th) {
            try {
                Logger.logError(th);
            } finally {
                if (!emitter.isDisposed()) {
                    if (cachedImage.bitmap != null) {
                        synchronized (pageSliderController.imageCache) {
                            pageSliderController.imageCache.put(page, cachedImage);
                        }
                    }
                    emitter.onSuccess(cachedImage);
                }
            }
            return;
        }
        if (!emitter.isDisposed()) {
            // Only entries with a bitmap are cached, under a lock on the map itself, and the entry
            // is emitted either way.
            if (cachedImage.bitmap != null) {
                synchronized (pageSliderController.imageCache) {
                    pageSliderController.imageCache.put(page, cachedImage);
                }
            }
            emitter.onSuccess(cachedImage);
        }
    }
}
