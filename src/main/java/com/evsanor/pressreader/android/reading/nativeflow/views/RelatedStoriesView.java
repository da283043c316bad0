/*
 * Builds a horizontal row of related-story cards inside a layout that each constructor inflates.
 * bindStories hides the view when there are no stories; otherwise it rebuilds storiesList with one
 * inflated item per story. Each item is sized from parentWidth, gets its image, title, issue or
 * date text, and a description trimmed to the lines left after the title. Item clicks are wired
 * through bindClickListener, which subclasses may override. The context-menu view gets its own
 * listener.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import app.cleanup.ImageUtils;

import app.reader2.Article;

import app.accounts.ui.ItemClickListener;

import com.bumptech.glide.Glide;
import com.evsanor.pressreader.android.hc.R;

import app.di4.AppContainer;

import article.vote.TextSizes;

import app.feed.cards.ArticleViewHelper;

import java.util.ArrayList;

import requestoptions.ImageOptions;

import androidx.core.content.res.ResourcesCompat;

import imaging.ImageTransformation;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import display.DisplayUtils;

public class RelatedStoriesView extends FrameLayout {

    /**
     * Lower bound for the computed item width, so a narrow parent cannot produce a negative width.
     */
    public static final int DEFAULT_VALUE = 0;

    public LinearLayout storiesList;

    public RelatedStoriesView(Context context) {
        super(context);
        // Every constructor inflates the layout, so storiesList is set before bindStories can run.
        initViews();
    }

    public RelatedStoriesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RelatedStoriesView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Requires this view's layout params to be LinearLayout.LayoutParams, because they are cast to
     * read the margins. A null or empty list sets GONE and returns before the list is touched.
     */
    public void bindStories(final ArrayList<Article> stories,
                            final int parentWidth,
                            final RelatedStoryListener listener) {
        boolean hasStories = (stories != null && stories.size() > 0);
        setVisibility(hasStories ? VISIBLE : GONE);
        if (!hasStories)
            return;

        // Removes the old items so that binding again does not append to them.
        storiesList.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(storiesList.getContext());
        LinearLayout.LayoutParams thisParams = (LinearLayout.LayoutParams) getLayoutParams();
        final int itemMargin = getResources().getDimensionPixelOffset(R.dimen.feed_related_spacing);
        // Worked widths for a parent width of 1080, no margins and an item margin of 16: with one
        // or two stories, (1080 - 48) * 0.5 = 516; with more stories on a phone, 1080 * 0.6 - 16 =
        // 632; with more stories on a tablet, (int)((1080 - 48) * 0.4) = 412.
        int width = parentWidth - thisParams.leftMargin - thisParams.rightMargin;
        if (stories.size() <= 2)
            width = (int) ((width - itemMargin * 3) * 0.5);
        else if (!DisplayUtils.isTablet())
            width = (int) (width * 0.6) - itemMargin;
        else
            width = (int) ((width - itemMargin * 3) * 0.4);
        width = Math.max(DEFAULT_VALUE, width);
        int index = 0;

        for (final Article story : stories) {
            final View storyView = inflater.inflate(R.layout.article_homefeed_related_story, null);
            TextView title = storyView.findViewById(R.id.related_title);
            TextView description = storyView.findViewById(R.id.related_description);
            TextView issueName = storyView.findViewById(R.id.related_status);
            TextView issueDate = storyView.findViewById(R.id.related_time);
            Space space = storyView.findViewById(R.id.space);
            View contextMenu = storyView.findViewById(R.id.related_contextMenu);

            ImageView imageView = storyView.findViewById(R.id.image);
            if (imageView != null) {
                // Only the first image of the story is used, cast to Article2.
                final app.reader2.Article2 primaryLink = story.images.isEmpty() ? null : (app.reader2.Article2) story.images.get(0);
                if (primaryLink != null) {
                    imageView.setImageDrawable(null);
                    // Loads the 800-wide image built by ImageUtils with a cross-fade. The image's
                    // own URL is loaded as a thumbnail request that can show first.
                    Glide.with(imageView)
                            .load(ImageUtils.buildImageUrl(primaryLink, 800, true))
                            .apply(ImageOptions.forTransformation(new ImageTransformation()))
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .thumbnail(Glide.with(imageView)
                                    .load(primaryLink.getUrl())
                                    .apply(ImageOptions.forTransformation(new ImageTransformation()))
                            )
                            .into(imageView);
                }
            }

            TextSizes.applySubtitleStyle(title);
            if (description != null) {
                // The description uses the scaled text offset plus 16sp, and the date below uses
                // the offset plus 14sp.
                description.setTextSize(TypedValue.COMPLEX_UNIT_SP, TextSizes.getScaledTextOffset() + 16);
                // The Merriweather font is used unless the app configuration asks for the default
                // font.
                if (!AppContainer.instance().getAppConfiguration().fonts.useDefaultFont)
                    description.setTypeface(ResourcesCompat.getFont(description.getContext(), R.font.merriweather));
            }
            if (issueDate != null) {
                issueDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, TextSizes.getScaledTextOffset() + 14);
                issueDate.setLineSpacing(0, 1.1f);
            }

            title.setText(story.getCaption(true) != null ? story.getCaption(true).text : "");
            // Picks the source of the status and date: the issue first, then issueDate (creator
            // name and relative date), and otherwise both fields are cleared.
            if (story.issue != null) {
                if (issueName != null)
                    ArticleViewHelper.bindIssueStatus(story.issue, issueName, false);
                if (issueDate != null)
                    issueDate.setText(ArticleViewHelper.formatIssueDate(getContext(), story.issue));
            } else if (story.issueDate != null) {
                if (issueName != null)
                    issueName.setText(story.issueDate.getCreatorName());
                if (issueDate != null)
                    issueDate.setText(ArticleViewHelper.formatRelativeDate(getContext(), story.issueDate.getCreated()));
            } else {
                if (issueName != null) {
                    issueName.setText(null);
                }
                issueDate.setText(null);
            }

            // Title and description share four lines; the description gets what the title leaves
            int fakeTitleLineCount = new StaticLayout(story.getCaption(true) != null ? story.getCaption(true).text : "", title.getPaint(), width,
                    Layout.Alignment.ALIGN_NORMAL, 1.0F, 1.0F, true).getLineCount();
            // Measures the title at the item width to share four lines between title and
            // description. A two-line title leaves two description lines; a title of four or more
            // lines hides the description and shows the spacer instead.
            int descriptionLineCount = 4 - fakeTitleLineCount;
            description.setVisibility(descriptionLineCount > 0 ? VISIBLE : GONE);
            space.setVisibility(descriptionLineCount > 0 ? GONE : VISIBLE);
            if (descriptionLineCount > 0) {
                description.setMaxLines(descriptionLineCount);
                description.setText(story.getPreviewText());
            }

            LinearLayout.LayoutParams storyParams = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
            // Every item except the last gets a right margin, so no margin trails the row.
            if (index < stories.size() - 1)
                storyParams.rightMargin = itemMargin;
            title.requestLayout();
            // The horizontal offset shrinks by one pixel per item: with three stories the items
            // get 3, 2 and 1.
            storyView.setTranslationX(stories.size() - index);
            storiesList.addView(storyView, storyParams);

            index++;
            // Only items whose layout has a context-menu view get that listener.
            if (contextMenu != null)
                contextMenu.setOnClickListener(new ItemClickListener(2, listener, story));

            bindClickListener(listener, story, storyView);
        }
    }

    /**
     * Inflates the row layout into this view and keeps a reference to its list container.
     */
    public final void initViews() {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.article_homefeed_related_stories_view, this);
        storiesList = (LinearLayout) findViewById(R.id.related_stories_list);
    }

    /**
     * By default the whole item opens the story through RelatedStoryClickListener; subclasses can
     * replace this.
     */
    public void bindClickListener(RelatedStoryListener l, Article story, View itemView) {
        itemView.setOnClickListener(new RelatedStoryClickListener(l, story));
    }

    public interface RelatedStoryListener {
        void onStoryClick(Article s);
        void onStoryContextMenu(View anchor, Article s);
    }
}
