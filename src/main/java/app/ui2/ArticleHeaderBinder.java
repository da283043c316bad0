/*
 * Colours an article screen's header and fills its title area with a publication logo, a remote
 * issue image, a branding logo or plain text. applyHeader paints the container and its toolbar
 * with backgroundColor and textColor. It then picks what to show from the article held by the
 * ArticleDetailsView.ToolbarHeader that this object also is. tintToolbar recolours toolbar icons,
 * and slideView animates a view while TranslationAnimListener keeps animating in sync. container
 * and both colours must be set before applyHeader runs, since it reads them directly.
 */
package app.ui2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

import app.talverex.ArticleIconTarget;
import app.talverex.ArticleTextDrawableTarget;
import app.talverex.ViewMode;
import app.di4.AppContainer;
import androidx.core.content.ContextCompat;
import device.DeviceUtils;
import display.DisplayUtils;
import headerstate.ArticleViewState;
import requestoptions.ImageOptions;
import logging.Logger;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.evsanor.pressreader.android.hc.R;
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

public abstract class ArticleHeaderBinder {
    public int backgroundColor;
    public int textColor;
    public ViewGroup container;
    /**
     * True while a slideView animation runs; TranslationAnimListener sets and clears it.
     */
    public boolean animating;
    public View[] actionViews;

    /**
     * Reaches two levels: the toolbar's own ImageButtons and, inside any ActionMenuView, action
     * item views and plain ImageViews. Other views are left untouched.
     */
    public static void tintToolbar(@NonNull final Toolbar toolbar,
                                   final int menuColor) {
        PorterDuffColorFilter filter = new PorterDuffColorFilter(menuColor, PorterDuff.Mode.SRC_ATOP);
        for (int i1 = 0; i1 < toolbar.getChildCount(); i1++) {
            final View item = toolbar.getChildAt(i1);

            if (item instanceof ImageButton) {
                ((ImageButton) item).setColorFilter(filter);
            }

            if (item instanceof ActionMenuView) {
                for (int j = 0; j < ((ActionMenuView) item).getChildCount(); j++) {
                    final View menuView = ((ActionMenuView) item).getChildAt(j);
                    // Each non-null compound drawable of an action item gets its own
                    // MenuIconTinter, posted to the view so the tint is applied on a later run of
                    // its message queue rather than immediately.
                    if (menuView instanceof ActionMenuItemView) {
                        int drawablesCount = ((ActionMenuItemView) menuView).getCompoundDrawables().length;
                        for (int k = 0; k < drawablesCount; k++) {
                            if (((ActionMenuItemView) menuView).getCompoundDrawables()[k] != null) {
                                final int finalK = k;
                                menuView.post(new MenuIconTinter(menuView, finalK, filter));
                            }
                        }
                    } else {
                        if (menuView instanceof ImageView) {
                            ((ImageView) menuView).setColorFilter(filter);
                        }
                    }
                }
            }
        }
    }

    public abstract void setHeaderSize(int height, int padding);

    /** The article scrolled to scrollY (dy since the last step); the header reacts (ParallaxScrollView). */
    public abstract void onScroll(int scrollY, int dy);

    /**
     * Moves hide to a translationY of currentHeight over 250 ms on an accelerating curve; the
     * listener flips animating at start and end.
     */
    public final void slideView(int currentHeight,
                                View hide) {
        hide.animate()
                .translationY(currentHeight)
                .setDuration(250)
                .setInterpolator(new AccelerateInterpolator())
                .setListener(new TranslationAnimListener(this));
    }

    public final void applyHeader(boolean response) {
        if (!response) {
            return;
        }

        container.setBackgroundColor(backgroundColor);
        final int secondaryUiColor = textColor;
        // When the container is not itself a Toolbar, only its first direct Toolbar child is
        // coloured; nested toolbars are not searched.
        if (!(container instanceof Toolbar)) {
            for (int i = 0; i < container.getChildCount(); i++) {
                View child = container.getChildAt(i);
                if (child instanceof Toolbar) {
                    Toolbar toolbar = (Toolbar) child;
                    toolbar.setTitleTextColor(secondaryUiColor);
                    toolbar.setSubtitleTextColor(secondaryUiColor);
                    tintToolbar(toolbar, secondaryUiColor);
                    break;
                }
            }
        } else {
            Toolbar toolbar = ((Toolbar) container);
            toolbar.setTitleTextColor(secondaryUiColor);
            toolbar.setSubtitleTextColor(secondaryUiColor);
            tintToolbar((Toolbar) container, secondaryUiColor);
        }

        // This object must also be an ArticleViewState and an ArticleDetailsView.ToolbarHeader, or
        // these casts fail.
        final ArticleViewState viewState = (ArticleViewState) this;
        // Images are used when alwaysUseImage is set or when textColor equals
        // viewState.imageTextColor; otherwise text is shown.
        final boolean useBitmap = viewState.alwaysUseImage || secondaryUiColor == viewState.imageTextColor;
        ArticleDetailsView detailsView = ((ArticleDetailsView.ToolbarHeader) this).detailsView;
        final String imageUrl;
        final String titleText;
        final boolean isTabletMode = DeviceUtils.isTablet(detailsView.getContext());
        if (detailsView.article != null) {
            if (detailsView.article.issue != null) {
                // The two logo-file branches do the same work for tablets and phones, so the URL
                // branches below are skipped whenever the publication has a logo file on disk.
                // With useBitmap, the file is decoded and shown as the left drawable of logoView,
                // or of titleView when there is no logoView; the title is cleared and the method
                // returns. If decoding throws, the error is logged and execution falls through
                // with no image URL.
                if (detailsView.article.issue.getPublication() != null && detailsView.article.issue.getPublication().getLogoFile().exists() && isTabletMode) {
                    if (useBitmap) {
                        try {
                            Bitmap myBitmap = BitmapFactory.decodeFile(detailsView.article.issue.getPublication().getLogoFile().getAbsolutePath());
                            if (detailsView.logoView != null) {
                                detailsView.logoView.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(detailsView.titleView.getResources(), myBitmap), null, null, null);
                            } else {
                                detailsView.titleView.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(detailsView.titleView.getResources(), myBitmap), null, null, null);
                            }
                            detailsView.titleView.setText("");
                            return;
                        } catch (Throwable throwable) {
                            Logger.error(throwable);
                        }
                    }
                    imageUrl = null;
                } else if (detailsView.article.issue.getPublication() != null && detailsView.article.issue.getPublication().getLogoFile().exists() && !isTabletMode) {
                    if (useBitmap) {
                        try {
                            Bitmap myBitmap = BitmapFactory.decodeFile(detailsView.article.issue.getPublication().getLogoFile().getAbsolutePath());
                            if (detailsView.logoView != null) {
                                detailsView.logoView.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(detailsView.titleView.getResources(), myBitmap), null, null, null);
                            } else {
                                detailsView.titleView.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(detailsView.titleView.getResources(), myBitmap), null, null, null);
                            }
                            detailsView.titleView.setText("");
                            return;
                        } catch (Throwable throwable) {
                            Logger.error(throwable);
                        }
                    }
                    imageUrl = null;
                } else if (detailsView.article.issue.hasPreviewUrl() && isTabletMode) {
                    imageUrl = detailsView.article.issue.getPreviewUrlForHeight(DisplayUtils.dpToPx(24));
                } else if (detailsView.article.issue.hasImageUrl() && !isTabletMode) {
                    imageUrl = detailsView.article.issue.getImageUrlForHeight(DisplayUtils.dpToPx(24));
                } else {
                    imageUrl = null;
                }
                // The title falls back from the issue title to the article caption's text, else
                // null.
                if (detailsView.article.issue.getTitle() != null) {
                    titleText = detailsView.article.issue.getTitle();
                } else if (detailsView.article.getCaption(true) != null) {
                    titleText = detailsView.article.getCaption(true).text;
                } else {
                    titleText = null;
                }
            } else if (detailsView.article.getCaption(true) != null) {
                imageUrl = null;
                titleText = detailsView.article.getCaption(true).text;
            } else if (AppContainer.instance().getAppInfo().branding.enabled && !AppContainer.instance().getAppInfo().toolbar.showLogo && detailsView.hasIssueDate()) {
                imageUrl = null;
                titleText = detailsView.article.issueDate.getFormattedDate();
            } else {
                imageUrl = null;
                titleText = null;
            }
        } else {
            imageUrl = null;
            titleText = null;
        }

        // A remote image replaces the title: ArticleIconTarget receives the bitmap, and the method
        // returns without setting titleText here.
        boolean viaInternet = imageUrl != null && useBitmap;
        if (viaInternet) {
            Context context = detailsView.titleView.getContext();
            Glide.with(context)
                    .asBitmap()
                    .load(imageUrl)
                    .into(new ArticleIconTarget(detailsView));

            return;
        }

        // When branding shows a toolbar logo, the mode is not SmartFlow and useBitmap holds, the
        // logo_toolbar drawable is loaded fitted within screen width by 24dp into
        // ArticleTextDrawableTarget. In every other case any left drawable is cleared and
        // titleText, possibly null, is shown.
        if (AppContainer.instance().getAppInfo().branding.enabled && AppContainer.instance().getAppInfo().toolbar.showLogo && detailsView.mode != ViewMode.SmartFlow && useBitmap) {
            RequestBuilder<Drawable> dr = Glide.with(detailsView.getContext()).asDrawable();
            ((RequestBuilder) dr.load(ContextCompat.getDrawable(detailsView.getContext(), R.drawable.logo_toolbar))
                    .apply(new ImageOptions().withSize(DisplayUtils.getScreenSize(detailsView.titleView.getContext()).x, DisplayUtils.dpToPx(24)))
                    .fitCenter()).into(new ArticleTextDrawableTarget(detailsView));
        } else {
            if (detailsView.logoView != null) {
                detailsView.logoView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            } else {
                detailsView.titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            detailsView.titleView.setText(titleText);
        }
    }
}
