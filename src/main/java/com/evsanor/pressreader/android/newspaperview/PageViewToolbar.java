/*
 * Reader toolbar for the page view, inflated once in its constructor, with a top bar for title,
 * masthead and position and a bottom bar of action buttons. Most views are looked up as optional,
 * since some may be absent from the inflated layout, and each button posts its toolbar event,
 * together with the tapped view, on SubjectHolder. setItem stores the issue, picks a grayscale or
 * colour masthead, formats the issue date and builds the position text through updateTitle, which
 * later calls also use to refresh the page numbers.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evsanor.pressreader.android.hc.R;
import com.evsanor.pressreader.android.pageslider.PageSliderCompact;
import com.evsanor.pressreader.android.search.SearchView;

import device.DeviceUtils;
import app.library.MyLibraryItem;
import logging.Logger;
import app.reader2.IssueLayout;
import app.reader2.Page;
import app.rx.SubjectHolder;
import app.ui.ThemeUtilsKt;
import app.reader.toolbar.ToolbarItemView;
import app.reader.toolbar.ToolbarItemView.ToolbarItem;
import display.DisplayUtils;

import java.io.File;
import java.util.Locale;

public class PageViewToolbar extends RelativeLayout {

    public static final int defaultValue = 0;

    /**
     * The tapped view goes with the event, so observers can use it.
     */
    public static void postToolbarAction(ToolbarItem key, View v) {
        SubjectHolder.INSTANCE.post(new ToolbarItemView(key, v));
    }

    public final View topBar;
    public final TextView titleView;
    public final ImageView mastheadView;
    public final PageSliderCompact pageSlider;
    public final ImageView pageModeButton;
    public final View bottomBar;
    public final ImageView listenButton;
    public final ImageView switchToSfButton;
    public final ImageView shareButton;
    public final ImageView bookmarkButton;
    public final View switchToSfSpace;
    public final TextView positionView;
    public final SearchView searchView;
    public MyLibraryItem issue;
    public String dateText;

    public PageViewToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflated in the constructor so the final view fields below can be bound here.
        LayoutInflater.from(context).inflate(R.layout.page_view_toolbar, this);

        topBar = findViewById(R.id.pageViewToolbarTop);

        searchView = findViewById(R.id.searchView);
        // Null checks mark views some inflated layouts may lack; topBar, pageModeButton and
        // titleView are used without checks in places.
        if (searchView != null) {
            searchView.setIconifiedByDefault(true);
        }

        titleView = findViewById(R.id.title);
        mastheadView = findViewById(R.id.title_masthead);
        positionView = findViewById(R.id.title_current_position);

        pageSlider = findViewById(R.id.pageSliderCompact);

        pageModeButton = findViewById(R.id.icPageMode);
        pageModeButton.setOnClickListener(v -> postToolbarAction(ToolbarItem.SetDoublePage, v));

        View icMore = findViewById(R.id.icMore);
        if (icMore != null) {
            icMore.setOnClickListener(v -> postToolbarAction(ToolbarItem.More, v));
        }

        View back = findViewById(R.id.back);
        if (back != null) {
            back.setOnClickListener(v -> postToolbarAction(ToolbarItem.Back, v));
        }

        // The slider toggle is wired only on tablets and only when the layout has one.
        if (DisplayUtils.isTablet() && findViewById(R.id.icPageSlider) != null) {
            findViewById(R.id.icPageSlider).setOnClickListener(v -> pageSlider.show());
        }

        bottomBar = findViewById(R.id.bottom);

        View tocButton = findViewById(R.id.tools_toc);
        if (tocButton != null) {
            tocButton.setOnClickListener(v -> postToolbarAction(ToolbarItem.NavigationPanel, v));
        }

        listenButton = findViewById(R.id.iv_tools_listen);
        if (listenButton != null) {
            listenButton.setOnClickListener(v -> postToolbarAction(ToolbarItem.ListenCurrentArticle, v));
        }

        switchToSfButton = findViewById(R.id.tools_switch_to_sf);
        if (switchToSfButton != null) {
            switchToSfButton.setOnClickListener(v -> postToolbarAction(ToolbarItem.SwitchToSF, v));
        }

        switchToSfSpace = findViewById(R.id.tools_switch_to_sf_blank_space);

        View moreButton = findViewById(R.id.tools_more);
        if (moreButton != null) {
            moreButton.setOnClickListener(v -> postToolbarAction(ToolbarItem.MorePage, v));
        }

        shareButton = findViewById(R.id.tools_share);
        if (shareButton != null) {
            shareButton.setOnClickListener(v -> postToolbarAction(ToolbarItem.Share, v));
        }

        bookmarkButton = findViewById(R.id.tools_bookmark);
        if (bookmarkButton != null) {
            bookmarkButton.setOnClickListener(v -> postToolbarAction(ToolbarItem.Bookmark, v));
        }

        // Starts in single-page mode, so the button first offers the double-page icon.
        setDoublePage(false);
    }

    public final void initHomeButton() {
        ImageView homeButton = findViewById(R.id.icHome);
        if (homeButton != null) {
            final Context context = getContext();
            homeButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_arrow_back_black_24dp));
            homeButton.setOnClickListener(v -> postToolbarAction(ToolbarItem.Back, v));
            homeButton.setContentDescription(getContext().getString(R.string.back_desc));
        }
    }

    /** Sets the toolbar up once its views are bound (home button). */
    public void init() {
        initHomeButton();
    }

    /** Shows or hides the toolbar's controls (the whole bar). */
    public void setControlsVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    /** Enables the page navigation (the compact page slider). */
    public void setNavigationEnabled(boolean enabled) {
        if (pageSlider != null) {
            pageSlider.setEnabled(enabled);
        }
    }

    public SearchView getSearchView() {
        return searchView;
    }

    public void setBottomVisibility(boolean bottomBarVisible, boolean pageSliderVisible) {
        if (bottomBar != null) {
            bottomBar.setVisibility(bottomBarVisible ? VISIBLE : GONE);
        }
        if (pageSlider != null) {
            pageSlider.setVisibility(pageSliderVisible ? VISIBLE : GONE);
        }
    }

    /**
     * The button shows the mode it would switch to: single-page icon while in double-page mode,
     * double-page icon otherwise. Icons come from theme attributes, with the given drawables
     * passed as defaults.
     */
    public void setDoublePage(boolean doublePage) {
        if (pageModeButton != null) {
            int resDouble = ThemeUtilsKt.resolveThemeAttribute(getContext(), R.attr.icToolbarDoublePage, R.drawable.i_doublepage);
            int resSingle = ThemeUtilsKt.resolveThemeAttribute(getContext(), R.attr.icToolbarSinglePage, R.drawable.i_singlepage);
            pageModeButton.setImageResource(doublePage ? resSingle : resDouble);
        }
    }

    public void setDoublePageVisibility(boolean visible) {
        if (pageModeButton != null) {
            pageModeButton.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setItem(MyLibraryItem issue) {
        this.issue = issue;

        // On tablets the view aligned to the right edge depends on the issue: the home button when
        // it is loaded, the top-right group otherwise.
        if (DisplayUtils.isTablet()) {
            View homeButton = findViewById(this.issue.isLoaded() ?
                    R.id.icHome : R.id.pageViewToolbarTopRight);
            if (homeButton != null) {
                LayoutParams lp = (LayoutParams) homeButton.getLayoutParams();
                lp.addRule(ALIGN_PARENT_RIGHT);
            }
        }

        // Grayscale devices use the plain masthead and others the colour one; if the chosen
        // directory is missing the text title stays as it is.
        boolean isGrayScaleMasthead = DeviceUtils.isGrayscale(getContext());
        if (this.issue.getMastheadDir().exists() && isGrayScaleMasthead) {
            setMastHead(this.issue.getMastheadDir());
        } else if (this.issue.getColorMastheadDir().exists() && !isGrayScaleMasthead) {
            setMastHead(this.issue.getColorMastheadDir());
        }

        MyLibraryItem newspaper = this.issue;
        // Formatted once with the date_format_1 pattern in the device locale and reused by every
        // updateTitle call.
        dateText = newspaper
                .getIssueInfo()
                .formatDate(getResources().getString(R.string.date_format_1), Locale.getDefault());

        updateTitle(false);
    }

    public void setMastHead(File mastHead) {
        final TextView textTitle = titleView;
        final ImageView imvMastHead = mastheadView;
        if (imvMastHead != null) {
            // Throwable is caught so any decode failure, errors included, is logged and the text
            // title is shown instead of the image.
            try {
                imvMastHead.setImageBitmap(BitmapFactory.decodeFile(mastHead.getAbsolutePath()));
                imvMastHead.setVisibility(VISIBLE);
                textTitle.setVisibility(GONE);
            } catch (Throwable ex) {
                Logger.logError(ex);
                imvMastHead.setVisibility(GONE);
                textTitle.setVisibility(VISIBLE);
            }
        }
    }

    public void setTitle(String title) {
        TextView textTitle = titleView;
        if (textTitle != null) {
            textTitle.setText(title);
        }
    }

    public void setTopVisibility(boolean topBarVisible) {
        // INVISIBLE keeps the top bar's space in the layout while hidden.
        topBar.setVisibility(topBarVisible ? VISIBLE : INVISIBLE);
    }

    /**
     * One flag drives both the bottom bar and the page slider.
     */
    public void setBottomVisibility(boolean pageSliderVisible) {
        setBottomVisibility(pageSliderVisible, pageSliderVisible);
    }

    /**
     * Builds "date · page text" for the position view, or only the date when the issue has no
     * pages yet.
     */
    public final void updateTitle(boolean isDoubleIssue) {

        if (positionView != null) {
            positionView.setVisibility(VISIBLE);
            if (issue.articleStore != null
                    && issue.articleStore.getPages(false) != null
                    && issue.articleStore.getPages(false).size() > 0) {

                // currentPageNumber is 1-based, so page 1 reads index 0 of the page list.
                int pageIndex = issue.currentPageNumber;

                IssueLayout store = issue.articleStore;
                Page pos = store.getPages(false).get(pageIndex - 1);

                String title;
                String template;
                // A double issue on a page in the middle of a spread shows two numbers; for
                // pageNumber 4 of 20 the template gets 4, 5, 20, or 5, 4, 20 when the issue is
                // loaded.
                if (isDoubleIssue && !pos.isLastInSpread() && !pos.isFirstInSpread()) {
                    template = getContext().getString(R.string.title_page_spread);
                    if (issue.isLoaded()) {
                        title = String.format(template, pos.pageNumber + 1, pos.pageNumber, issue.getPageCount());
                    } else {
                        title = String.format(template, pos.pageNumber, pos.pageNumber + 1, issue.getPageCount());
                    }
                } else {
                    template = getContext().getString(R.string.title_page);
                    title = String.format(template, pos.pageNumber, issue.getPageCount());
                }
                if (!TextUtils.isEmpty(dateText)) {
                    // The date goes first, joined by a middle dot, and only when it is not empty.
                    title = String.format("%1$s \u00b7 %2$s", dateText, title);
                }
                positionView.setText(title);
                // The page slider is shown each time the position text is updated.
                if (pageSlider != null) {
                    pageSlider.show();
                }

            } else {
                positionView.setText(dateText);
            }
        }
    }
}
