/*
 * Shows a set of page thumbnails. A single page goes in an elevated card and is fitted to the
 * available width; several pages go in a horizontal RecyclerView whose adapter builds each page
 * image as it binds. Both paths share createPageImage, which finds the thumbnail root URL, works
 * out a display size capped at MAX_PAGE_HEIGHT, starts a Glide load, adds the image (and an
 * optional issue label) to the given card and sets its click listener. outerPaddingNeeded is only
 * read inside setPages, so setOuterPaddingNeeded must come before setPages to change the spacing.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.hc.R;
import com.evsanor.pressreader.android.view.RecyclerViewEx;

import decorations.InnerSpacingDecoration;
import decorations.OuterPaddingDecoration;

import article.vote.PageSizer;
import article.vote.ScrollLayoutManager;

import feedui.HomeFeedCallbacks;

import app.glide.GlideAppModule;

import app.account3.SecondaryClickListener;

import app.access.NetworkUtils;
import app.access.UrlBuilder;

import pages.PageItem;

import app.ui2.BaseViewHolder;
import app.ui2.RecyclingAdapter;

import requestoptions.ImageOptions;

import app.billing.tasks.ServiceHolder;

import app.remote.ImageUrlFetcher;

import transformations.FitWidthTransformation;

import display.DisplayUtils;


import java.util.ArrayList;
import java.util.List;
import androidx.core.view.ViewCompat;

public class PageSetView extends FrameLayout {
    /**
     * Height cap in pixels for page thumbnails; createPageImage clamps each image to it and
     * setPages clamps the row height to it.
     */
    public static final int MAX_PAGE_HEIGHT = DisplayUtils.dpToPx(400);
    /**
     * Replaced on every setPages call, including calls with an empty list.
     */
    public HomeFeedCallbacks pageSelectListener;
    /**
     * Holds the image from the single-page path; it is null when createPageImage found no
     * thumbnail URL.
     */
    public ImageView singleImageView;
    /**
     * Chooses the RecyclerView decoration in setPages: OuterPaddingDecoration when true,
     * InnerSpacingDecoration when false.
     */
    public boolean outerPaddingNeeded = true;
    /**
     * One builder is shared by every page image this view creates.
     */
    public final UrlBuilder imageUrlBuilder = new UrlBuilder();

    public PageSetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns null and adds nothing to the container when no network is found, no service is
     * active or the fetched root URL is empty. With autoFitWidth, the width is the sizer's page
     * width minus the card padding and 15dp on each side, and Glide applies
     * FitWidthTransformation. Otherwise the width is page.displayWidth and the load is given an
     * explicit size.
     */
    public final ImageView createPageImage(PageItem page, boolean autoFitWidth, boolean withLabel, PageSizer pageSizer, CardView container) {
        Service service = ServiceHolder.getActiveService();
        // blockingGet makes the calling thread wait until the thumbnail root URL has been fetched.
        String thumbsRootUrl = (NetworkUtils.checkNetworkState() && service != null) ? (String) ImageUrlFetcher.fetchThumbnailUrls(service).blockingGet() : null;
        if (TextUtils.isEmpty(thumbsRootUrl))
            return null;

        Context ctx = getContext();
        ImageView imageView = new ImageView(ctx);
        int imgWidth = page.width;
        int pageWidth = autoFitWidth ? pageSizer.pageWidth - container.getPaddingLeft() - container.getPaddingRight() - DisplayUtils.dpToPx(15 * 2) : page.displayWidth;
        // Heights of pages whose size type is not 1 are taken as for a width of 480
        int imgHeight = page.sizeType != 1 ? (int) (480 * 1.0F / page.displayWidth * page.height) : page.height;
        // Scales the source height by the ratio of display width to source width. For example,
        // width 1000, height 1500, size type 1 and display width 300 give 300 / 1000 * 1500 = 450.
        int pageHeight = (int) ((float) pageWidth / imgWidth * imgHeight);
        // In fixed mode the width shrinks by the same ratio, so the aspect ratio is kept. At 400px
        // for MAX_PAGE_HEIGHT, 300x450 becomes (int)(400 / 450 * 300) = 266 by 400. In auto-fit
        // mode only the height is clamped and the width stays.
        if (pageHeight > MAX_PAGE_HEIGHT) {
            if (!autoFitWidth)
                pageWidth = (int) ((float) MAX_PAGE_HEIGHT / pageHeight * pageWidth);
            pageHeight = MAX_PAGE_HEIGHT;
        }

        // The image is requested at the page's source width (imgWidth), not at the display width.
        UrlBuilder.Parameters params = new UrlBuilder.Parameters(page.issueKey, page.sizeType, null, page.pageKey, page.pageIndex,
                null, imgWidth, null, page.imageKey);
        String imageUrl = imageUrlBuilder.buildUrl(thumbsRootUrl, params);

        RequestBuilder<Drawable> builder = Glide.with(imageView.getContext()).load(imageUrl);
        if (autoFitWidth) {
            builder.apply(ImageOptions.forTransformation(new FitWidthTransformation()));
        } else {
            ImageOptions options = new ImageOptions()
                    .withSize(pageWidth, pageHeight);
            builder.apply(options);
        }
        builder.into(imageView);
        // The image view gets the computed size, so in auto-fit mode the clamped height holds even
        // if the fitted image is taller.
        container.addView(imageView, new LinearLayout.LayoutParams(pageWidth, pageHeight));

        // The label is a 40dp strip placed at the bottom of the card, as wide as the image.
        if (withLabel) {
            View bottomLabel = LayoutInflater.from(imageView.getContext()).inflate(R.layout.page_set_bottom_label, null);
            ((TextView) bottomLabel.findViewById(R.id.issue)).setText(page.issueName);
            ((TextView) bottomLabel.findViewById(R.id.issue_date)).setText(page.issueDate);
            FrameLayout.LayoutParams labelParams = new FrameLayout.LayoutParams(pageWidth, DisplayUtils.dpToPx(40));
            labelParams.gravity = Gravity.BOTTOM;
            container.addView(bottomLabel, labelParams);
        }

        imageView.setOnClickListener(new SecondaryClickListener(4, this, page));

        return imageView;
    }

    /**
     * Clears all children first, so repeated calls replace the content. An empty list leaves the
     * view empty. pageHeight is only used when there are several pages: it is capped at
     * MAX_PAGE_HEIGHT and 20dp is added for the row height.
     */
    public final void setPages(ArrayList<PageItem> pages, int pageHeight, boolean isRtl,
                               boolean withBottomLabel, HomeFeedCallbacks listener, PageSizer pageSizer) {
        removeAllViews();
        pageSelectListener = listener;

        if (pages.isEmpty())
            return;

        if (pages.size() == 1) {
            final CardView cv = new CardView(getContext());
            ViewCompat.setElevation(cv, DisplayUtils.dpToPx(2));
            cv.setUseCompatPadding(true);
            addView(cv);
            singleImageView = createPageImage(pages.get(0), true, withBottomLabel, pageSizer, cv);
        } else {
            // isRtl reverses the item order so the row reads from the right.
            RecyclerView rv = new RecyclerViewEx(getContext(), null);
            LinearLayoutManager llm = new ScrollLayoutManager(0);
            llm.setReverseLayout(isRtl);
            rv.setLayoutManager(llm);
            rv.setAdapter(new PageAdapter(pages, pageSizer));
            // 20dp spacing, handed to whichever decoration is chosen below.
            int pageSpacing = DisplayUtils.dpToPx(20);
            int h = pageHeight;
            if (h > MAX_PAGE_HEIGHT)
                h = MAX_PAGE_HEIGHT;
            rv.addItemDecoration(outerPaddingNeeded ? new OuterPaddingDecoration(pageSpacing, pages, isRtl)
                    : new InnerSpacingDecoration(pageSpacing, pages, isRtl));
            addView(rv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, h + DisplayUtils.dpToPx(20)));
        }
    }

    public void setOuterPaddingNeeded(boolean outerPaddingNeeded) {
        this.outerPaddingNeeded = outerPaddingNeeded;
    }

    /**
     * Wraps a new card for one page; onBindViewHolder fills imageView with the page image made for
     * that card.
     */
    public final class PageViewHolder extends BaseViewHolder {
        public final CardView cardView;
        public ImageView imageView;

        public PageViewHolder(CardView itemView) {
            super(itemView, 0);
            cardView = itemView;
            ViewCompat.setElevation(cardView, DisplayUtils.dpToPx(4));
        }

        @Override
        public final void bind() {
            // Clears any earlier Glide load on the image this holder last received.
            if (imageView != null)
                GlideAppModule.clearView(PageSetView.this.getContext(), imageView);
        }
    }

    public final class PageAdapter extends RecyclingAdapter {
        public final List<PageItem> pages;
        public final PageSizer pageSizer;

        public PageAdapter(ArrayList<PageItem> pages, PageSizer pageSizer) {
            this.pages = pages;
            this.pageSizer = pageSizer;
        }

        @Override
        public final int getItemCount() {
            // A null list counts as zero pages.
            return pages != null ? pages.size() : 0;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PageViewHolder viewHolder = (PageViewHolder) holder;
            PageItem page = pages.get(position);
            // Only the first page gets the issue label
            boolean withBottomLabel = (position == 0);
            // Pages in the row use fixed sizing (autoFitWidth false), so each is clamped to
            // MAX_PAGE_HEIGHT with its width scaled to match.
            viewHolder.imageView = createPageImage(page, false, withBottomLabel, pageSizer, viewHolder.cardView);
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            CardView cv = new CardView(getContext());
            PageViewHolder vh = new PageViewHolder(cv);
            return vh;
        }
    }
}
