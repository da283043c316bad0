/*
 * Fetches one article picture as a Bitmap and is meant to run off the main thread. When the
 * network is up it asks Glide for a scaled copy from the article's picture URL. When offline it
 * asks the presenter's PageSizer for the best-fitting image region and decodes a cached file for
 * it. The result is always boxed and may hold null.
 */
package app.article3;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.text.TextUtils;

import app.access.NetworkUtils;
import app.access.NullableBox;
import app.cleanup.ImageUtils;
import app.di4.AppContainer;
import display.DisplayUtils;
import logging.Logger;
import app.model2.ArticleSummary;
import ep.odyssey.PdfDocument;
import app.reader2.Article;
import app.reader2.Article2;

import article.vote.PageSizer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

public final class ThumbnailLoader implements Callable<NullableBox<Bitmap>> {

    public final ArticlePresenter presenter;
    public final ArticleSummary article;

    public ThumbnailLoader(final ArticlePresenter presenter, final ArticleSummary article) {
        this.presenter = presenter;
        this.article = article;
    }

    @Override
    public NullableBox<Bitmap> call() throws InterruptedException, ExecutionException {
        // This stays as an empty box when no best-fit region is found offline.
        NullableBox<Bitmap> output = NullableBox.of(null);
        if (NetworkUtils.checkNetworkState()) {
            Bitmap bitmap = null;
            if (!TextUtils.isEmpty(article.getPictureUrl())) {
                RequestBuilder<Bitmap> builder = Glide.with(AppContainer.instance().appContext.getApplicationContext()).asBitmap();
                // The scale is added with "&" when the URL already has a query and with "?"
                // otherwise.
                String url = article.getPictureUrl() + (article.getPictureUrl().contains("?") ? "&" : "?") + "scale=";
                int scale = 150;
                if (article.getPictureSize() != null) {
                    Point displaySize = DisplayUtils.getScreenSize(AppContainer.instance().appContext.getApplicationContext());
                    // Fits the picture to the screen width minus 50 and to half the screen height,
                    // as a percentage capped at 400. For a 1080x1920 screen and an 800x600 picture
                    // the ratios are 1030/800=1.2875 and 960/600=1.6, which gives scale=128.
                    scale = Math.min(400, (int) (100 * Math.min((float) (displaySize.x - 50) / article.getPictureSize().width(),
                            (displaySize.y / 2f) / (float) article.getPictureSize().height())));
                }
                url += scale;
                // Integer.MIN_VALUE is Glide's size-original marker; get() blocks this thread
                // until the bitmap is ready or fails.
                bitmap = builder.load(url).submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
            }
            output = NullableBox.of(bitmap);
        } else {
            final Article sourceArticle = article.getArticle();
            PageSizer pdfCache = presenter.pdfCache;
            final Article2 bestFitImg = pdfCache.selectBestFit(sourceArticle);
            if (bestFitImg != null) {
                // Divided by density when bounds are missing, or when the region is at least as
                // wide as it is tall and at least 150 wide. A page width of 1200 at density 2
                // gives 600.
                int requiredWidth = pdfCache.pageWidth;
                if (bestFitImg.bounds != null) {
                    if (bestFitImg.bounds.width >= bestFitImg.bounds.height && bestFitImg.bounds.width >= 150)
                        requiredWidth = (int) (requiredWidth / DisplayUtils.density);
                } else {
                    requiredWidth = (int) (requiredWidth / DisplayUtils.density);
                }
                java.io.File file = null;
                // Without bounds no image file is resolved
                if (bestFitImg.bounds != null) {
                    if (bestFitImg.source != null && bestFitImg.source.issue != null && bestFitImg.source.issue.getPublication() != null) {
                        // The cache name is built from the issue id, title text, region guid and
                        // required width, with a fixed h1.
                        file = new java.io.File(bestFitImg.source.issue.getPublication().getCacheSubDir("article_html_image/"),
                                String.format(java.util.Locale.US, "%s_%s_%s_w%dh%d", bestFitImg.source.issue.getIssueId(), bestFitImg.source.getTitleText(), bestFitImg.regionGuid, requiredWidth, 1));
                        // An empty file counts as missing.
                        if (!file.exists() || file.length() == 0) {
                            try {
                                // Called inside the try, so anything it throws falls through to
                                // the catch path.
                                PdfDocument.isPDFSupported();
                                file = ImageUtils.getCachedImage(bestFitImg, requiredWidth, true);
                                if (file == null) {
                                    // When no cached image exists at the required width, the
                                    // article image is loaded at width 400.
                                    file = ImageUtils.loadArticleImage(bestFitImg, 400);
                                }
                            } catch (Throwable t) {
                                // After any failure it logs and retries the cache lookup only.
                                Logger.error(t);
                                file = ImageUtils.getCachedImage(bestFitImg, requiredWidth, true);
                            }
                        }
                    } else {
                        // Without issue or publication data the cache lookup is the only source.
                        file = ImageUtils.getCachedImage(bestFitImg, requiredWidth, true);
                    }
                }
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                output = NullableBox.of(bitmap);
            }
        }
        return output;
    }
}
