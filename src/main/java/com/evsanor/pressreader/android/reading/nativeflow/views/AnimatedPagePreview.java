/*
 * Shows a page preview image that slides and fades from one page to the next. showPage starts a
 * Glide load for a path or a rendered PDF page and cancels any load still pending. Its listener
 * scales the result to fill the preview, then either posts it for immediate display or posts it
 * with a slide-out and slide-in pair. currentPath skips repeated requests, and pendingLoad lets a
 * newer request cancel an older one. animateVisibility fades the whole preview in or out.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.GlideException;
import com.evsanor.pressreader.android.hc.R;

import app.feed.cards.AnimationRunnable;

import com.bumptech.glide.request.FutureTarget;
import imageloading.ImageLoadListener;

import app.pdf.loader.PdfRenderKey;

import app.pageslider.UiUpdateRunnable;

import app.pdf.ArticleImageLoader;

import article.vote.PagePreviewAnimator;

import app.reader2.Article;

public class AnimatedPagePreview extends FrameLayout {
  /**
   * Path of the last requested page; it is cleared when a load fails, so the same path can be
   * tried again.
   */
  public String currentPath;
  public ArticleImageLoader pdfController;
  public ImageView leftPreview;
  public ImageView rightPreview;
  public View leftContainer;
  public View rightContainer;
  public FutureTarget<Drawable> pendingLoad;

  public static final int DEFAULT_FLAG = 0;

  public AnimatedPagePreview(Context context) {
    super(context);
    inflateViews();
  }

  public AnimatedPagePreview(Context context, AttributeSet attrs) {
    super(context, attrs);
    inflateViews();
  }

  public AnimatedPagePreview(
      Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    inflateViews();
  }

  /**
   * Every constructor calls this, so the four child views are found before any other method uses
   * them.
   */
  public final void inflateViews() {
    LayoutInflater.from(getContext()).inflate(R.layout.animated_page_preview, AnimatedPagePreview.this);
    leftPreview = findViewById(R.id.page_preview_1);
    rightPreview = findViewById(R.id.page_preview_2);
    leftContainer = findViewById(R.id.page_preview_container_1);
    rightContainer = findViewById(R.id.page_preview_container_2);
  }

  public void setPdfDocumentController(ArticleImageLoader pdfController) {
    this.pdfController = pdfController;
  }

  public final void showPage(
      Article article,
      String path,
      boolean forwardDirection,
      boolean animate) {
    // A null path, or the page already requested, does nothing, so repeated calls don't restart
    // the load or the animation.
    if (path == null || path.equals(currentPath)) {
      return;
    }

    if (pendingLoad != null) {
      pendingLoad.cancel(true);
    }

    currentPath = path;

    ImageLoadListener<Drawable> requestListener =
        new PreviewListener() {
          @Override
          public boolean onResourceReady(Drawable drawable) {
            boolean animationRunning = false;

            final int width = leftPreview.getWidth();
            final int height = leftPreview.getHeight();
            // Fills the preview and crops the overflow, but only once the preview has a size;
            // before layout the drawable is used as loaded. A 200x300 preview and a 400x300 image
            // give 400*300 > 300*200, so ratio = 1 and ofsX = (200-400)/2 = -100, which centers
            // the image with 100 px cut from each side. A 100x300 image scales by 2 and keeps its
            // top 300 px.
            if (width != 0 && height != 0) {
              Bitmap source = ((BitmapDrawable) drawable).getBitmap();
              Matrix m = new Matrix();
              float ratio = 1f;
              float ofsX = 0f;
              if (source.getWidth() * height > source.getHeight() * width) {
                ratio = (float) height / source.getHeight();
                ofsX = (width - source.getWidth() * ratio) * 0.5f;
              } else {
                ratio = (float) width / source.getWidth();
              }
              m.setScale(ratio, ratio);
              m.postTranslate((int) (ofsX + 0.5f), 0);
              // A source bitmap without a config falls back to RGB_565 for the scaled copy.
              Bitmap scaled =
                  Bitmap.createBitmap(
                      width,
                      height,
                      source.getConfig() == null ? Bitmap.Config.RGB_565 : source.getConfig());
              Canvas canvas = new Canvas(scaled);
              canvas.drawBitmap(source, m, new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
              canvas.setBitmap(null);
              drawable = new BitmapDrawable(leftPreview.getResources(), scaled);
            }

            if (!animate) {
              leftPreview.post(new UiUpdateRunnable(1, AnimatedPagePreview.this, drawable));
              return true;
            } else {
              int halfWidth = leftPreview.getWidth() / 2;
              // A forward move sends the old page out to the left and brings the new one in from
              // the right, and a backward move does the reverse. With a 300 px preview, the old
              // page goes from 0 to -150 over 400 ms while fading out, and the new one comes from
              // 150 to 0 over 266 ms while fading in. This branch returns false.
              float slideOutTo = forwardDirection ? (float) -halfWidth : halfWidth;
              Animation slideOut =
                  createSlideAnimation(AnimatedPagePreview.this, 0.0f, slideOutTo, 1.0f, 0.0f, 400);
              float slideInFrom = !forwardDirection ? -halfWidth : halfWidth;
              AnimationSet slideIn =
                  createSlideAnimation(AnimatedPagePreview.this, slideInFrom, 0.0f, 0.0f, 1.0f, 266);
              slideOut.setAnimationListener(new SlideOutListener(this, drawable));
              leftContainer.post(new AnimationRunnable(AnimatedPagePreview.this, drawable, slideOut, slideIn, 1));
              animationRunning = false;
            }

            return animationRunning;
          }

          @Override
          public final void onLoadFailed(GlideException e) {
            // Clearing currentPath lets a retry of the same path get through the repeat check, and
            // pendingLoad is reset on the view's own thread through post.
            currentPath = null;
            AnimatedPagePreview.this.post(() -> pendingLoad = null);
          }
        };
    // A rendered page is loaded through PdfRenderKey only when a controller is set and the article
    // has an issue with a publication; otherwise the path itself is loaded. Integer.MIN_VALUE is
    // Glide's original-size marker, so the listener does all the fitting.
    pendingLoad =
        Glide.with(rightPreview.getContext())
            .load(
                (pdfController != null && article != null
                    && article.issue != null && article.issue.getPublication() != null
                    ? new PdfRenderKey(pdfController, article.page, false)
                    : path))
            .listener(requestListener)
            .submit(Integer.MIN_VALUE, Integer.MIN_VALUE);
  }

  /**
   * VISIBLE is applied to the view and both containers when the animation starts, so the fade-in
   * can be seen. GONE is applied only when it ends, so the fade-out finishes first. Any other
   * visibility is never applied.
   */
  public final void animateVisibility(final int visibility, int duration, float... values) {
    ValueAnimator alphaAnimation = ValueAnimator.ofFloat(values);
    alphaAnimation.setDuration(duration).setInterpolator(new AccelerateDecelerateInterpolator());
    alphaAnimation.addUpdateListener(new PagePreviewAnimator(this));
    alphaAnimation.addListener(
        new AnimatorListenerAdapter() {
          @Override
          public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            if (visibility == View.VISIBLE) {
              AnimatedPagePreview.this.setVisibility(visibility);
              leftContainer.setVisibility(visibility);
              rightContainer.setVisibility(visibility);
            }
          }

          @Override
          public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            if (visibility == View.GONE) {
              leftContainer.setVisibility(visibility);
              rightContainer.setVisibility(visibility);
              AnimatedPagePreview.this.setVisibility(visibility);
            }
          }
        });
    alphaAnimation.start();
  }

  public static AnimationSet createSlideAnimation(
      AnimatedPagePreview animatedPagePreview,
      float from,
      float to,
      float alphaFrom,
      float alphaTo,
      int duration) {
    // The set shares one interpolator and one duration between a horizontal-only translation and
    // an alpha change.
    AnimationSet set = new AnimationSet(true);
    Animation translateAnimation = new TranslateAnimation(from, to, 0.0f, 0.0f);
    Animation alphaAnimation = new AlphaAnimation(alphaFrom, alphaTo);

    set.addAnimation(translateAnimation);
    set.addAnimation(alphaAnimation);

    set.setDuration(duration);
    return set;
  }

  /**
   * The load listener of one showPage call; outer is the preview it shows the page in (read by
   * app.feed.cards.AnimationRunnable and SlideOutListener).
   */
  public abstract class PreviewListener extends ImageLoadListener<Drawable> {
    public final AnimatedPagePreview outer = AnimatedPagePreview.this;
  }
}
