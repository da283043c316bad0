/*
 * Image helpers for articles: a video badge overlay, a cropped JPEG of an article's region cut
 * from its page image, and building or fetching an article image URL. loadArticleImage caches each
 * crop in the publication's article_html_image cache subdirectory. It decodes the page from the
 * zooms directory or the pages zip, overlays any foreground layer, and clips the scaled article
 * bounds to the bitmap. getCachedImage resolves a URL through buildImageUrl and caches the
 * download in the common storage subdirectory under a hash of that URL.
 */
package app.cleanup;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.evsanor.pressreader.android.hc.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import app.di4.AppContainer;
import display.DisplayUtils;
import app.imaging.BitmapDecoder;
import app.imaging.UrlHasher;
import app.reader2.Article;
import app.reader2.Article2;
import app.reader2.Page;
import app.remote.HttpRequestHelper;
import app.resources.ResourceType;
import text.StringBuilders;
import app.access.NetworkUtils;
import app.access.StorageUtils;

public final class ImageUtils {

    /**
     * Draws the ic_video drawable, tinted white and sized to a 48dp square, centred on the given
     * bitmap in place; the bitmap must be mutable for Canvas to accept it. For example, if 48dp is
     * 144 px on a 300x200 bitmap, the offsets are 78 and 28.
     */
    public static void drawVideoBadge(Bitmap bitmap) {
        Drawable drawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(AppContainer.instance().appContext, R.drawable.ic_video);
        int px = DisplayUtils.dpToPx(48);
        Bitmap bitmap1 = Bitmap.createBitmap(px, px, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap1);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        // SRC_IN with white keeps the icon's alpha shape but paints every visible pixel white.
        drawable.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN));
        drawable.draw(canvas);
        canvas.setBitmap(null);
        canvas = new Canvas(bitmap);
        // The offsets become negative when the target is smaller than the badge, and the badge is
        // then clipped on each side.
        float offsetX = (1.0f * (canvas.getWidth() - px)) / 2;
        float offsetY = (1.0f * (canvas.getHeight() - px)) / 2;
        canvas.drawBitmap(bitmap1, offsetX, offsetY, null);
        canvas.setBitmap(null);
        bitmap1.recycle();
    }

    /**
     * Returns the cached crop file and creates it on first use. It returns null for a null
     * article, null bounds, or any decode or write failure, including OutOfMemoryError.
     */
    public static File loadArticleImage(Article2 pageArticle, int maximumImageWidth) {
        if (pageArticle != null) {
            if (pageArticle.bounds != null) {

                Article processedArticle = pageArticle.source;
                Page imagePage = processedArticle.page;
                int imageFilenamePageNumber = imagePage.pageNumber;

                // The name combines issue id, title text, region GUID and a width bucket. Exactly
                // 400 stays 400 and any other width maps to 100, so widths 200 and 800 share one
                // file.
                File imagesFile = new File(processedArticle.issue.getPublication().getCacheSubDir("article_html_image/"),
                        (processedArticle.issue.getIssueId()
                                + "_"
                                + processedArticle.getTitleText()
                                + "_"
                                + pageArticle.regionGuid
                                + "_"
                                + ((maximumImageWidth == 400) ? 400 : 100)));

                // A zero-length file is treated like a missing one and regenerated.
                if (!imagesFile.exists()
                        || imagesFile.length() == 0) {

                    try {
                        Bitmap croppedBitmap = null;

                        Bitmap wallpaperBitmap = null;

                        int croppedBitmapWidth = 0;
                        int croppedBitmapHeight = 0;

                        // Only width 400 tries p{N}_bg.jpg from the zooms directory first; other
                        // widths, or a failed decode, fall through to the pages zip.
                        if (maximumImageWidth == 400 && processedArticle.issue.getPublication().getZoomsDir().exists()) {
                            wallpaperBitmap = BitmapDecoder.decode(
                                    processedArticle.issue.getPublication().getZoomsDir(),
                                    "p" + imageFilenamePageNumber + "_bg.jpg");
                        }

                        if (wallpaperBitmap == null) {

                            ZipFile jpgFiles = null;

                            InputStream is = null;
                            try {
                                jpgFiles = new ZipFile(processedArticle.issue.getPublication().getPagesDir());
                                // getPagesDir is opened as a zip archive; for page 5 the entries
                                // tried are p5.jpg, then p5.png, then p5_bg.jpg.
                                ZipEntry jpgEntry = jpgFiles.getEntry("p" + imageFilenamePageNumber + ".jpg");

                                if (jpgEntry == null) {
                                    jpgEntry = jpgFiles.getEntry("p" + imageFilenamePageNumber + ".png");
                                    if (jpgEntry == null) {
                                        jpgEntry = jpgFiles.getEntry("p" + imageFilenamePageNumber + "_bg.jpg");
                                    }
                                }

                                BitmapFactory.Options options = new BitmapFactory.Options();
                                // inMutable requests a mutable bitmap so the foreground layer can
                                // be drawn onto it directly.
                                options.inMutable = true;

                                is = new BufferedInputStream(jpgFiles.getInputStream(jpgEntry));
                                wallpaperBitmap = BitmapFactory.decodeStream(is, null, options);

                                // Draw the transparent foreground layer of the page over the background, if present
                                ZipEntry transparentImageFile = jpgFiles.getEntry("p" + imageFilenamePageNumber + "_fg.png");
                                if (transparentImageFile != null) {
                                    // If the decoder still returned an immutable bitmap, it is
                                    // copied as a mutable RGB_565 bitmap and the original
                                    // recycled, because Canvas needs a mutable target.
                                    if (!wallpaperBitmap.isMutable()) {
                                        Bitmap temp = wallpaperBitmap.copy(Bitmap.Config.RGB_565, true);
                                        wallpaperBitmap.recycle();
                                        wallpaperBitmap = temp;
                                    }

                                    InputStream transparent = null;
                                    try {
                                        transparent = new BufferedInputStream(jpgFiles.getInputStream(transparentImageFile));

                                        Bitmap mate = BitmapFactory.decodeStream(transparent);
                                        Canvas canvas = new Canvas(wallpaperBitmap);
                                        // The foreground is drawn at 0,0 without scaling, so it
                                        // lines up only when it has the background's pixel size.
                                        canvas.drawBitmap(mate, 0, 0, null);
                                    } catch (OutOfMemoryError | Exception e) {
                                        logging.Logger.e(e);
                                    } finally {
                                        if (transparent != null) {
                                            try {
                                                transparent.close();
                                            } catch (IOException e) {
                                                logging.Logger.e(e);
                                            }
                                        }
                                    }
                                }
                            } finally {
                                // The entry stream is closed before the ZipFile; each close
                                // failure is logged without aborting the crop.
                                if (is != null) {
                                    try {
                                        is.close();
                                    } catch (IOException ex) {
                                        logging.Logger.e(ex);
                                    }
                                }

                                try {
                                    if (jpgFiles != null)
                                        jpgFiles.close();
                                } catch (IOException ex) {
                                    logging.Logger.e(ex);
                                }
                            }
                        }

                        float originalPageWidth = wallpaperBitmap.getWidth();

                        // scale_x converts page-bound units to bitmap pixels; a 1200 px wide image
                        // of a page 600 units wide gives 2.0, which toScaledRectF applies to the
                        // article bounds.
                        float scale_x = (float) originalPageWidth / imagePage.bounds.width;

                        RectF rectF = pageArticle.bounds.toScaledRectF(scale_x);
                        float l = rectF.left;
                        float t = rectF.top;
                        float r = rectF.right;
                        float b = rectF.bottom;

                        // Right and bottom are clamped to the bitmap edges and left and top to
                        // zero, keeping createBitmap in range. For example, 1100..1300 on a 1200
                        // px bitmap becomes 1100..1200, which is 100 px wide.
                        if (r > wallpaperBitmap.getWidth()) {
                            r = wallpaperBitmap.getWidth();
                            rectF = new RectF(l, t, r, b);
                        }
                        if (b > wallpaperBitmap.getHeight()) {
                            b = wallpaperBitmap.getHeight();
                            rectF = new RectF(l, t, r, b);
                        }

                        if (l < 0) {
                            l = 0;
                            rectF.left = 0;
                        }

                        if (t < 0) {
                            t = 0;
                            rectF.top = 0;
                        }

                        // Sizes are truncated to int; a rectangle lying wholly outside the bitmap
                        // gives a zero or negative size, createBitmap throws, and the outer catch
                        // returns null.
                        croppedBitmapWidth = (int) (rectF.width());
                        croppedBitmapHeight = (int) (rectF.height());
                        croppedBitmap = Bitmap.createBitmap(
                                wallpaperBitmap,
                                (int) l,
                                (int) t,
                                croppedBitmapWidth,
                                croppedBitmapHeight);
                        wallpaperBitmap.recycle();

                        FileOutputStream fos = new FileOutputStream(imagesFile);

                        try {
                            // JPEG quality 80; fos is closed even if compression throws.
                            croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                            croppedBitmap.recycle();
                        } finally {
                            fos.close();
                        }
                    } catch (OutOfMemoryError | Exception e) {
                        logging.Logger.e(e);
                        return null;
                    }
                }

                return imagesFile;
            }
        }

        return null;
    }

    /**
     * Returns the cached file when it has content. Otherwise, only when the network is up, it
     * downloads into that file and returns it on success. An empty URL, no network, a failed
     * download or any exception yields null.
     */
    @Deprecated
    public static File getCachedImage(Article2 article2, int maxWidth, boolean shouldNotStumble) {
        if (!TextUtils.isEmpty(article2.getUrl())) {
            try {
                String sUrl = buildImageUrl(article2, maxWidth, shouldNotStumble);

                URL url = new URL(sUrl);
                // The file name is UrlHasher's hash of the full URL, so URLs that differ only in
                // scale get separate cache entries.
                File cachedFile = new File(StorageUtils.getSubdirectory("common"),
                        UrlHasher.hash(url.toString()));
                if (cachedFile.length() > 0) {
                    return cachedFile;
                } else if (NetworkUtils.checkNetworkState()) {
                    if (HttpRequestHelper.downloadFile(AppContainer.instance().getPressReaderCore().getCurrentService(), cachedFile, sUrl)) {
                        return cachedFile;
                    }
                }
            } catch (Throwable th) {
                logging.Logger.e(th);
            }
        }
        return null;
    }

    /**
     * Appends a scale percentage only when stretching is to be avoided and both widths are
     * positive, capped at 400 and truncated by integer division. For example, width 300 on bounds
     * 600 gives scale=50, and width 3000 gives min(400, 500) = 400. A null or empty URL is
     * returned unchanged.
     */
    public static String buildImageUrl(Article2 article2, int width, boolean shouldNotStretch) {
        String url = article2.getUrl();
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (shouldNotStretch
                && article2.bounds != null
                && article2.bounds.width > 0
                && width > 0) {
            StringBuilder sb = StringBuilders.of(url);
            // Uses & when the URL already has a query string; otherwise it starts one with ?.
            sb.append(url.contains("?") ? "&" : "?");
            sb.append("scale=");
            sb.append(Math.min(400, (width * 100) / article2.bounds.width));
            url = sb.toString();
        }
        // Protocol-relative URLs get http: in front; any other URL not starting with http is
        // treated as a path under the current service's ONLINE_VIEW base URL.
        if (url.startsWith("//")) {
            url = "http:" + url;
        } else if (!url.startsWith("http")) {
            url = ResourceType.ONLINE_VIEW.getBaseUrl(AppContainer.instance().getPressReaderCore().getCurrentService()) + url;
        }
        return url;
    }
}
