/*
 * Glide fetcher that renders one PDF page to a PNG byte stream. It renders the whole page with the
 * stored background colour, scales it to one pixel past the chosen size, crops from the top-left
 * corner, and passes the bytes to the callback; a failed render goes to onLoadFailed instead.
 */
package app.pdf.loader;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;

import ep.odyssey.PdfDocument;

import app.library.MyLibraryItem;
import app.pdf.ArticleImageLoader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import app.reader2.IntRect;
import app.reader2.Page;

public final class PdfStreamFetcher implements DataFetcher<InputStream> {
    public final int height;
    public final PdfRenderKey key;
    public final int width;

    public PdfStreamFetcher(PdfRenderKey pdfRenderKey, int inputWidth, int inputHeight) {
        this.key = pdfRenderKey;
        // A width of zero or less means no size was given, so both dimensions come from the page
        // bounds.
        if (inputWidth > 0) {
            this.width = inputWidth;
            this.height = inputHeight;
            return;
        }
        IntRect bounds = pdfRenderKey.request.bounds;
        this.width = bounds.width;
        this.height = bounds.height;
    }

    @Override
    public final void cancel() {
    }

    @Override
    public final void cleanup() {
    }

    @Override
    public final Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    public final com.bumptech.glide.load.DataSource getDataSource() {
        return com.bumptech.glide.load.DataSource.LOCAL;
    }

    @Override
    public final void loadData(Priority priority, DataFetcher.DataCallback<? super InputStream> callback) {
        PdfRenderKey pdfRenderKey = this.key;
        Page page = pdfRenderKey.request;
        MyLibraryItem myLibraryItem = page.issueInfo;
        int targetWidth = this.width;
        int targetHeight = this.height;
        int pageWidth;
        int pageHeight;
        float widthRatio = 1.0f;
        float heightRatio = 1.0f;
        // Page size comes from the library item's pageIndex and lastPage, each falling back to the
        // bounds when zero. Example: target 600x800 on a 1200x1600 page gives both ratios 0.5.
        // Without a library item the page renders at the target size and both ratios stay 1.
        if (myLibraryItem != null) {
            pageWidth = myLibraryItem.pageIndex;
            pageWidth = pageWidth == 0 ? page.bounds.width : pageWidth;
            int storedHeight = myLibraryItem.lastPage;
            pageHeight = storedHeight == 0 ? page.bounds.height : storedHeight;
            widthRatio = ((float) targetWidth) * 1.0f / ((float) pageWidth);
            heightRatio = ((float) targetHeight) * 1.0f / ((float) pageHeight);
        } else {
            pageWidth = targetWidth;
            pageHeight = targetHeight;
        }
        // The extra pixel keeps the scaled bitmap at least as large as the crop, so the crop stays
        // inside it.
        int scaledWidth = targetWidth + 1;
        int scaledHeight = targetHeight + 1;
        int cropHeight;
        // The larger ratio makes both sides cover the target: a 500x600 target on a 1000x1000 page
        // gives 0.6, so the bitmap is scaled to 601x601 and cropped to 600x600.
        if (pdfRenderKey.fitInside) {
            widthRatio = Math.max(widthRatio, heightRatio);
            float fittedWidth = ((float) pageWidth) * widthRatio;
            scaledWidth = (int) (fittedWidth + 1.0f);
            targetWidth = (int) fittedWidth;
            float fittedHeight = ((float) pageHeight) * widthRatio;
            scaledHeight = (int) (fittedHeight + 1.0f);
            cropHeight = (int) fittedHeight;
        } else {
            cropHeight = targetHeight;
        }
        // Height follows the page's aspect but never exceeds the target: a 600x900 target on a
        // 1200x1600 page with ratio 0.5 gives 800, so the output is 600x800.
        if (pdfRenderKey.fitHeight) {
            float fittedHeight = ((float) pageHeight) * widthRatio;
            scaledHeight = (int) (1.0f + fittedHeight);
            cropHeight = Math.min((int) fittedHeight, targetHeight);
        }
        ArticleImageLoader articleImageLoader = pdfRenderKey.source;
        PdfDocument d = articleImageLoader.openDocument(page.pageNumber);
        MyLibraryItem libraryItem = articleImageLoader.libraryItem;
        int storedColor;
        // Stored background color gets an opaque alpha channel; -1 means white.
        int i7 = libraryItem != null && (storedColor = libraryItem.sortOrder) > 0 ? storedColor - 16777216 : -1;
        Bitmap createBitmap = Bitmap.createBitmap(pageWidth, pageHeight, Bitmap.Config.RGB_565);
        // A missing document or a false render result ends the load with an error and no stream.
        if (d == null || !d.renderPageToBitmapWithBackground(createBitmap, page.pageNumber, 1.0f, 1.0f, i7)) {
            callback.onLoadFailed(new RuntimeException("PDF Rendering failed"));
            return;
        }
        Bitmap createBitmap2 = Bitmap.createBitmap(Bitmap.createScaledBitmap(createBitmap, scaledWidth, scaledHeight, true), 0, 0, targetWidth, cropHeight);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        createBitmap2.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        callback.onDataReady(new ByteArrayInputStream(byteArrayOutputStream.toByteArray()));
    }
}
