/*
 * Renders a page's PDF thumbnail into its cache file when that file is empty, as a Single that
 * emits the page. Every exit that finds the emitter still live emits success, first adding the
 * page number to the controller's requestedPages set if the file then has content. Errors are
 * logged, not emitted. Disposal is checked between the slow steps so that a cancelled request
 * stops early.
 */
package app.pageslider;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import ep.odyssey.PdfDocument;

import app.catalogue.images.ImageDecoder;
import app.library.MyLibraryItem;
import io.reactivex.SingleEmitter;
import app.pdf.ArticleImageLoader;
import app.reader2.Page;

import com.evsanor.pressreader.android.pageslider.PageSliderController;

import java.io.File;

import logging.Logger;

import io.reactivex.SingleOnSubscribe;

public final class PdfThumbnailTask implements SingleOnSubscribe<Page> {
    public final PageSliderController owner;
    public final Page page;
    public final ArticleImageLoader loader;

    public PdfThumbnailTask(PageSliderController owner, Page page, ArticleImageLoader loader) {
        this.owner = owner;
        this.page = page;
        this.loader = loader;
    }

    @Override
    public final void subscribe(SingleEmitter<Page> emitter) {
        File file = null;
        try {
            // The file for the true flag at the controller's thumbnail height is the one filled
            // and checked throughout.
            file = this.page.issue.getIssue().getPageImageFile("thumbnail", true, this.page.pageNumber, this.owner.pageImageHeight);
            // A file that already has content is left as it is and only reported.
            if (!emitter.isDisposed() && file.length() == 0) {
                MyLibraryItem issue = this.page.issue.getIssue();
                // Pages the loader does not support are not rendered, so the page is emitted with
                // whatever the file holds.
                if (this.loader.isSupported(this.page.pageNumber)) {
                    PdfDocument openDocument = this.loader.openDocument(this.page.pageNumber);
                    // Without an open document nothing is rendered, but the page is still emitted.
                    if (openDocument == null) {
                        if (!emitter.isDisposed()) {
                            if (file.length() > 0) {
                                synchronized (this.owner.requestedPages) {
                                    this.owner.requestedPages.add(this.page.pageNumber);
                                }
                            }
                            emitter.onSuccess(this.page);
                        }
                        return;
                    }
                    ImageDecoder.DecodeOptions decodeOptions = new ImageDecoder.DecodeOptions();
                    decodeOptions.isPdfPage = true;
                    decodeOptions.document = openDocument;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    decodeOptions.options = options;
                    // RGB_565 stores two bytes per pixel, half of the default ARGB_8888.
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    if (!emitter.isDisposed()) {
                        ImageDecoder.render(file, issue, this.page.pageNumber, null, 0, this.owner.pageImageHeight, decodeOptions);
                        if (file.length() == 0) {
                            // Wait up to 3000 ms before rendering a second time
                            int i = 3000;
                            try {
                                while (i > 0 && !emitter.isDisposed()) {
                                    Thread.sleep(1);
                                    i--;
                                }
                            } catch (Throwable th) {
                                Logger.logError(th);
                                if (!emitter.isDisposed()) {
                                    if (file.length() > 0) {
                                        synchronized (this.owner.requestedPages) {
                                            this.owner.requestedPages.add(this.page.pageNumber);
                                        }
                                    }
                                    emitter.onSuccess(this.page);
                                }
                                return;
                            }
                            // After a wait cut short by disposal, the second render is skipped.
                            if (emitter.isDisposed()) {
                                if (!emitter.isDisposed()) {
                                    if (file.length() > 0) {
                                        synchronized (this.owner.requestedPages) {
                                            this.owner.requestedPages.add(this.page.pageNumber);
                                        }
                                    }
                                    emitter.onSuccess(this.page);
                                }
                                return;
                            }
                            ImageDecoder.render(file, issue, this.page.pageNumber, null, 0, this.owner.pageImageHeight, decodeOptions);
                        }
                        // Once the file has content, the file for the false flag is deleted if it
                        // exists.
                        if (file.length() > 0) {
                            File pageImageFile = issue.getPageImageFile("thumbnail", false, this.page.pageNumber, this.owner.pageImageHeight);
                            if (pageImageFile.exists()) {
                                pageImageFile.delete();
                            }
                        }
                    }
                }
            }
        } catch (Throwable th2) {
            // Any failure is logged and still ends in a success emission; the null check covers a
            // failure before the file was obtained.
            try {
                Logger.logError(th2);
            } finally {
                if (!emitter.isDisposed()) {
                    if (file != null && file.length() > 0) {
                        // Each path that adds to the set locks on the set itself.
                        synchronized (this.owner.requestedPages) {
                            this.owner.requestedPages.add(this.page.pageNumber);
                        }
                    }
                    emitter.onSuccess(this.page);
                }
            }
            return;
        }
        // Normal end: report the content and emit the page.
        if (!emitter.isDisposed()) {
            if (file.length() > 0) {
                synchronized (this.owner.requestedPages) {
                    this.owner.requestedPages.add(this.page.pageNumber);
                }
            }
            emitter.onSuccess(this.page);
        }
    }
}
