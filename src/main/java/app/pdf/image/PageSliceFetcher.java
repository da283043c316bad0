/*
 * Renders a rectangle of a PDF page into a bitmap for Glide and hands it over as an in-memory PNG
 * stream. The constructor fixes the output size from the model's image bounds and the requested
 * maximums. loadData scales those bounds, less a 2 pixel margin, to that width and asks the page's
 * PdfDocument to draw the slice. If no document is open or drawing fails, it decodes a cached
 * article image file instead. A success goes to onDataReady; if both paths fail, onLoadFailed gets
 * a RuntimeException.
 */
package app.pdf.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

import ep.odyssey.PdfDocument;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

import app.cleanup.ImageUtils;
import app.reader2.Article2;
import app.reader2.IntRect;
import app.reader2.Page;

import logging.Logger;

public final class PageSliceFetcher implements DataFetcher<InputStream> {

    public final PdfImageLoaderModel source;

    public final int width;

    public final int height;

    /**
     * A maxWidth of zero or less means no limit, and the output is twice the bounds. Otherwise the
     * height keeps the bounds' aspect ratio, capped at maxHeight: bounds of 200x100 with maxWidth
     * 400 and maxHeight 300 give 400x200.
     */
    public PageSliceFetcher(PdfImageLoaderModel source, int maxWidth, int maxHeight) {
        this.source = source;
        if (maxWidth <= 0) {
            width = source.getImage().bounds.width * 2;
            height = source.getImage().bounds.height * 2;
        }
        else {
            width = maxWidth;
            height = Math.min(maxHeight, maxWidth * source.getImage().bounds.height / source.getImage().bounds.width);
        }
    }

    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    public void cleanup() {
    }

    @Override
    public void cancel() {
    }

    @Override
    public DataSource getDataSource() {
        return DataSource.LOCAL;
    }
    @Override
    public void loadData(Priority priority, DataFetcher.DataCallback<? super InputStream> callback) {

        Article2 image = source.getImage();
        // The slice bounds carry a 2 pixel margin on every side
        float scale = width * 1.0F / (image.bounds.width - 4);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Page page = image.source.page;
        PdfDocument document = source.getPdfDocumentController().getDocument(page.pageNumber);
        boolean rendered;
        if (document != null) {
            IntRect bounds = image.bounds;
            // The slice origin is in output pixels and clamped at zero: a bounds.left of 48 at
            // scale 2.0 gives (48 + 2) * 2 = 100.
            int left = Math.max(0, (int) ((bounds.left + 2) * scale));
            int top = Math.max(0, (int) ((bounds.top + 2) * scale));
            rendered = document.renderPageSliceToBitmap(result, page.pageNumber, left, top, bounds.width - 4, bounds.height - 4, scale, scale);
        } else {
            rendered = false;
        }

        if (!rendered) {// PDF rendering failed, fall back to the cached article image
            // A scale of 2.0 gives a quality of 200.
            int quality = (int) (scale * 100.0F);
            try {
                File file = ImageUtils.loadArticleImage(image, quality);
                if (file != null && file.exists()) {
                    result = BitmapFactory.decodeFile(file.getAbsolutePath());
                    rendered = true;
                } else {
                    Logger.DEFAULT.log("Loading image from cache failed", new Object[0]);
                }
            } catch (Throwable e) {
                Logger.error(e);
            }
        }

        if (rendered) {
            ByteArrayOutputStream bufferStream = new ByteArrayOutputStream();
            result.compress(Bitmap.CompressFormat.PNG, 100, bufferStream);
            byte[] bitmapData = bufferStream.toByteArray();
            InputStream data = new ByteArrayInputStream(bitmapData);
            callback.onDataReady(data);
        } else {
            callback.onLoadFailed(new RuntimeException("PDF Rendering failed"));
        }

    }

}
