/*
 * Side navigation panel for a newspaper issue that slides horizontally by translationX: at 0 it is
 * shown, and hidden it sits at +max width when the issue is loaded or at -max width when it is
 * not. setItem must run first, because it inflates the layout, binds the views and stores the
 * issue that the slide, drag and calendar methods read. Animations move the panel through the
 * scrollProxy setter, and every movement method cancels the running animator first. Taps are
 * posted as toolbar events on SubjectHolder, and loadIssueCatalog fills the calendar from library
 * dates, then from catalog dates over an Rx subscription kept until detach.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.core.content.ContextCompat;

import com.google.android.material.button.MaterialButton;
import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.CatalogIssue;
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo;
import com.evsanor.pressreader.android.hc.R;
import com.evsanor.pressreader.android.search.SearchView;
import com.evsanor.pressreader.android.view.CalendarView;

import app.catalog5.LatestIssuesRepository;
import app.factories.AppConfiguration;
import app.access.Resource;
import app.di4.AppContainer;
import app.library.MyLibraryItem;
import app.rx.SubjectHolder;
import app.reader.toolbar.ToolbarItemView;
import app.reader.toolbar.ToolbarItemView.ToolbarItem;
import display.DisplayUtils;

import java.util.ArrayList;
import java.util.List;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.observers.LambdaObserver;
import kotlin.Pair;

public class NewspaperViewNavigationPanel extends LinearLayout {

    /**
     * Fixed slide distance used on tablets; on phones getMaxWidth uses the screen width instead.
     */
    public static final int tabletMaxWidth = NewspaperView.getNavigationPanelWidth();

    public final int whiteColor;
    public final int onSecondaryColor;
    /**
     * Single animation target reused by every ObjectAnimator here, so animating "scrollX" on it
     * moves this panel.
     */
    public final MyAnimation scrollProxy = new MyAnimation();

    public CalendarView calendarView;
    public TextView titleView;

    public ImageView pageViewIcon;
    public ImageView textViewIcon;
    public TextView pageViewLabel;
    public TextView textViewLabel;
    public View pageViewButton;
    public View textViewButton;

    public View radioView;
    public View favoriteView;
    public View fontView;
    public View moreView;
    public View fontIncreaseView;
    public View fontDecreaseView;
    public View pageViewSelected;
    public View textViewSelected;
    public View[] actionViews;
    public View bottomView;
    public MyLibraryItem issue;
    /**
     * When false, autoScrollToEdge only cancels any running animation and leaves the panel where a
     * drag put it.
     */
    public boolean autoScrollEnabled;
    /**
     * The animation currently moving the panel, or null; it is cancelled and cleared before any
     * new position is applied, so an old animation cannot overwrite it.
     */
    public ObjectAnimator scrollAnimator;
    /**
     * While true, dragBy moves the panel without snapping to an edge afterwards.
     */
    public boolean dragging;
    public final CompositeDisposable disposables = new CompositeDisposable();
    public SearchView searchView;
    /**
     * Set on the first loadIssueCatalog call, so the calendar is seeded from library dates only
     * once.
     */
    public boolean catalogLoaded;
    /**
     * Starts true, and while it is true dragBy leaves the translation unchanged.
     */
    public boolean translationLocked = true;

    public NewspaperViewNavigationPanel(Context context, AttributeSet attrs) {
        super(context, attrs);

        whiteColor = ContextCompat.getColor(getContext(), R.color.white);
        onSecondaryColor = ContextCompat.getColor(getContext(), R.color.colorOnSecondary);
    }

    /**
     * Sends the item as a ToolbarItemView on the shared SubjectHolder; the panel does not act on
     * taps itself, whoever observes that subject does.
     */
    public static void postActionEvent(ToolbarItem key) {
        SubjectHolder.INSTANCE.post(new ToolbarItemView(key));
    }

    private AppConfiguration getAppConfiguration() {
        return AppContainer.instance().getAppInfo();
    }

    /**
     * Static and given the panel explicitly, so the Rx callback in loadIssueCatalog can call it
     * with this panel.
     */
    public static void applyIssueDates(NewspaperViewNavigationPanel newspaperViewNavigationPanel,
                                       Resource<List<CatalogIssue>> issueListResource) {
        // A Loading resource carries no final list yet, so the calendar keeps whatever dates it
        // already shows.
        if (issueListResource instanceof Resource.Loading) {
            return;
        }

        List<IssueDateInfo> issueDateInfos;
        List<CatalogIssue> issues = issueListResource.getData();
        // With no catalog issues the calendar falls back to the dates of the issues the user holds
        // for this title.
        if (issues == null || issues.size() == 0) {
            issueDateInfos = newspaperViewNavigationPanel.getIssueCatalogDates();
        } else {
            issueDateInfos = new ArrayList<>();

            // One calendar entry per catalog issue, taken from its latest issue date.
            for (CatalogIssue issue : issues) {
                issueDateInfos.add(new IssueDateInfo(issue.getLatestIssueDate()));
            }
        }
        // The issue's own date is passed as the current date, so it stays marked in the calendar.
        newspaperViewNavigationPanel.calendarView.setData(
                newspaperViewNavigationPanel.issue.getIssueDate(),
                issueDateInfos,
                "",
                false
        );

        newspaperViewNavigationPanel.calendarView.update();
    }

    /**
     * Collects the issue dates of every library item sharing this issue's cid; the result is empty
     * if the user has none.
     */
    private List<IssueDateInfo> getIssueCatalogDates() {
        List<MyLibraryItem> userIssues = AppContainer.instance().getUserRepository().getItemsByCid(issue.getCid());
        List<IssueDateInfo> issueDateInfos = new ArrayList<>();

        for (MyLibraryItem userIssue : userIssues) {
            issueDateInfos.add(new IssueDateInfo(userIssue.getIssueDate()));
        }

        return issueDateInfos;
    }

    /**
     * Snaps the panel toward its hidden edge after a drag: +maxWidth for a loaded issue, -maxWidth
     * otherwise.
     */
    public final void autoScrollToEdge() {
        int maxWidth = getMaxWidth();
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
            scrollAnimator = null;
        }
        if (!autoScrollEnabled) {
            return;
        }
        // Loaded issues stop when already fully hidden at maxWidth; for other issues a panel
        // already at 0 stays put.
        if (issue.isLoaded()) {
            if (getTranslationX() == maxWidth) {
                return;
            }
        } else {
            if (getTranslationX() == 0) {
                return;
            }
        }
        scrollAnimator = ObjectAnimator.ofFloat(scrollProxy, "scrollX", getTranslationX(),
                issue.isLoaded() ? maxWidth : -maxWidth);

        // Runs for 200 ms after a 200 ms delay, slowing as it nears the edge.
        scrollAnimator.setDuration(200).setInterpolator(new DecelerateInterpolator());
        scrollAnimator.setStartDelay(200);
        scrollAnimator.start();
    }

    /**
     * Maps a slide fraction to a position: 0 means hidden and 1 means fully shown.
     */
    public final void setSlideFraction(float fraction) {
        // Clamped to 0..1 so a fraction from an overshooting gesture cannot push the panel past
        // either end.
        fraction = Math.max(0, Math.min(1, fraction));
        setVisibility(View.VISIBLE);

        if (scrollAnimator != null) {
            scrollAnimator.cancel();
            scrollAnimator = null;
        }

        int maxWidth = getMaxWidth();
        // Ranges from -maxWidth at fraction 0 to 0 at fraction 1; with maxWidth 400 and fraction
        // 0.25, x is 100 - 400 = -300.
        float x = (maxWidth * fraction) + (-maxWidth);
        // dragBy subtracts dx for loaded issues, so passing translation + x lands the panel at -x
        // (300 in the example); otherwise x - translation lands it at x (-300).
        if (issue.isLoaded()) {
            dragBy(getTranslationX() + x);
        } else {
            dragBy(x - getTranslationX());
        }
    }

    /**
     * Moves the panel by dx within its own range: 0..maxWidth for a loaded issue, which moves
     * opposite to dx, and -maxWidth..0 otherwise.
     */
    public final void dragBy(float dx) {
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
            scrollAnimator = null;
        }

        if (translationLocked) {
            return;
        }

        int maxWidth = getMaxWidth();
        float tx;
        if (issue.isLoaded()) {
            // Example with maxWidth 400, translation 100 and dx -50: 100 - (-50) = 150, inside
            // 0..400, so the panel moves to 150.
            tx = Math.min(maxWidth, Math.max(0, getTranslationX() - dx));
        } else {
            tx = Math.max(-maxWidth, Math.min(0, getTranslationX() + dx));
        }
        setTranslationX(tx);

        // Outside an active drag the move is followed by a snap to the hidden edge, when
        // auto-scroll is on.
        if (!dragging) {
            autoScrollToEdge();
        }
    }

    public void hide() {
        slideTo(200, false);
    }

    /**
     * Shown means translation 0; hidden means maxWidth for a loaded issue and -maxWidth otherwise.
     * A duration of 0 or less jumps at once.
     */
    public void slideTo(int duration, boolean visible) {
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
            scrollAnimator = null;
        }

        float tx;
        if (visible) {
            tx = 0;
        } else {
            tx = issue.isLoaded() ? getMaxWidth() : -getMaxWidth();
        }

        // No animator is created when the panel is already there, so scrollAnimator stays null.
        if (getTranslationX() != tx) {
            if (duration > 0) {
                scrollAnimator = ObjectAnimator.ofFloat(scrollProxy, "scrollX", getTranslationX(), tx);
                scrollAnimator.setDuration(duration).setInterpolator(new DecelerateInterpolator());
                scrollAnimator.start();
            } else {
                setTranslationX(tx);
            }
        }

        // When hiding, focus is taken from the search field so it does not keep it off screen; the
        // field exists only on tablets.
        if (!visible) {
            if (searchView != null) {
                searchView.clearFocus();
            }
        }
    }

    public CalendarView getCalendarView() {
        return calendarView;
    }

    /**
     * Also the hidden offset, so on phones the panel is as wide as the screen and slides fully off
     * it.
     */
    public int getMaxWidth() {
        if (DisplayUtils.isTablet()) {
            return tabletMaxWidth;
        } else {
            return DisplayUtils.getScreenSize(getContext()).x;
        }
    }

    public View getMoreView() {
        return moreView;
    }

    public SearchView getSearchView() {
        return searchView;
    }

    /**
     * Returns at once when no issue has been set, because the repository key is built from the
     * issue's service and cid.
     */
    public final void loadIssueCatalog(LatestIssuesRepository latestIssuesRepository) {
        if (issue == null) return;

        if (!catalogLoaded) {
            catalogLoaded = true;

            List<IssueDateInfo> issueDateInfos = getIssueCatalogDates();
            calendarView.setData(
                    issue.getIssueDate(),
                    issueDateInfos,
                    "", false);

            calendarView.update();
        }

        // Drops the previous subscription, so repeated calls leave only one observer writing dates
        // into the calendar.
        disposables.clear();

        // The repository key is the issue's service together with its cid.
        Service service = AppContainer.instance().getPressReaderCore().getService(this.issue.getServiceName());
        final Pair<Service, String> pair = new Pair<>(service, this.issue.getCid());
        Observable<Resource<List<CatalogIssue>>> latestIssues =
                latestIssuesRepository.getSubject(pair);
        // The subject is taken before observeIssues is called for the same key.
        latestIssuesRepository.observeIssues(pair, null);

        // Subscribed on the io scheduler, but results are delivered on the main thread because
        // applyIssueDates changes views.
        latestIssues = latestIssues.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        // Errors are swallowed by the empty handler, so a failed load leaves the calendar as it
        // was.
        LambdaObserver<Resource<List<CatalogIssue>>> latestIssuesDisposable = new LambdaObserver<>(
                resource -> applyIssueDates(this, resource), error -> {},
                Functions.EMPTY_ACTION, Functions.emptyConsumer());
        latestIssues.subscribe(latestIssuesDisposable);
        // Added to disposables so the clear() calls here and in onDetachedFromWindow reach it.
        disposables.add(latestIssuesDisposable);
    }

    /**
     * The chosen tab gets white icon and label while the other gets the on-secondary colour; the
     * indicators use INVISIBLE so both tabs keep their layout space.
     */
    public final void updateTabSelection(boolean page) {
        if (page) {
            pageViewIcon.setColorFilter(whiteColor);
            textViewIcon.setColorFilter(onSecondaryColor);
            pageViewLabel.setTextColor(whiteColor);
            textViewLabel.setTextColor(onSecondaryColor);

        } else {
            pageViewIcon.setColorFilter(onSecondaryColor);
            textViewIcon.setColorFilter(whiteColor);
            pageViewLabel.setTextColor(onSecondaryColor);
            textViewLabel.setTextColor(whiteColor);
        }

        pageViewSelected.setVisibility(page ? View.VISIBLE : View.INVISIBLE);
        textViewSelected.setVisibility(page ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public final void onDetachedFromWindow() {
        // Ends the catalog subscription and any slide animation, so neither touches the panel
        // after it leaves the window.
        disposables.clear();

        if (scrollAnimator != null) {
            scrollAnimator.cancel();
            scrollAnimator = null;
        }

        super.onDetachedFromWindow();
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // The bottom bar height is read again on each layout change and applied to the bottom
        // spacer.
        if (changed) {
            bottomView.getLayoutParams().height = DisplayUtils.getBottomBarHeight(getContext());
        }
        // On phones the hidden offset is the screen width, so after a layout change a panel not at
        // 0 is put back at the hidden edge for the current width, without animation.
        if (changed && !DisplayUtils.isTablet() && getTranslationX() != 0) {
            slideTo(0, false);
        }
    }

    /**
     * Maps a toolbar item to its view and shows it or removes it from layout; items with no
     * matching view are ignored.
     */
    public void setActionVisibility(ToolbarItem itemId, boolean visible) {
        if (ToolbarItem.Radio.equals(itemId)) {
            radioView.setVisibility(visible ? View.VISIBLE : View.GONE);
        } else if (ToolbarItem.Font.equals(itemId)) {
            fontView.setVisibility(visible ? View.VISIBLE : View.GONE);
        } else if (ToolbarItem.FontIncrease.equals(itemId)) {
            fontIncreaseView.setVisibility(visible ? View.VISIBLE : View.GONE);
        } else if (ToolbarItem.FontDecrease.equals(itemId)) {
            fontDecreaseView.setVisibility(visible ? View.VISIBLE : View.GONE);
        } else if (ToolbarItem.More.equals(itemId)) {
            moreView.setVisibility(visible ? View.VISIBLE : View.GONE);
        } else if (ToolbarItem.PageView.equals(itemId)) {
            pageViewButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        } else if (ToolbarItem.TextView.equals(itemId)) {
            textViewButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        } else if (ToolbarItem.Favorites.equals(itemId)) {
            favoriteView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setAutoScrollEnabled(boolean b) {
        autoScrollEnabled = b;
    }

    public void setIsFavorite(boolean isFavorite) {
        // The favourite control may be an image or a MaterialButton; an image swaps between filled
        // and empty icons, a button switches between follow and following text and colour.
        if (favoriteView instanceof ImageView) {
            ((ImageView) favoriteView).setImageResource(isFavorite ?
                    R.drawable.ic_favorite_white : R.drawable.ic_favorite_empty);
        } else if (favoriteView instanceof MaterialButton) {
            MaterialButton mb = (MaterialButton) favoriteView;

            if (isFavorite) {
                mb.setText(getResources().getString(R.string.following));
                mb.setTextColor(getResources().getColor(R.color.colorOnSecondary));
            } else {
                mb.setText(getResources().getString(R.string.follow));
                mb.setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        }
    }

    /**
     * Must be called before the other methods, since it inflates the layout and assigns the views
     * and issue they read.
     */
    public void setItem(MyLibraryItem item) {
        this.issue = item;

        LayoutInflater.from(getContext()).inflate(R.layout.newspaper_view_navigation_panel, this);
        bottomView = findViewById(R.id.bottomView);

        final View statusDummy = findViewById(R.id.statusDummy);
        // The spacer takes the status bar height but is shown only on tablets while the status bar
        // is visible.
        statusDummy.getLayoutParams().height = DisplayUtils.getStatusBarHeight(getContext());

        final boolean isTablet = DisplayUtils.isTablet();
        statusDummy.setVisibility(isTablet && AppContainer.instance().getServiceRegistry().statusBarVisible
                ? VISIBLE : GONE);

        findViewById(R.id.topTablet).setVisibility(isTablet ? VISIBLE : GONE);
        if (DisplayUtils.isTablet()) {
            // Tablets wire the back button on the right for a loaded issue and the left one
            // otherwise, matching the side the panel hides toward.
            ImageView button = findViewById(this.issue.isLoaded() ?
                    R.id.backRight : R.id.back);
            button.setOnClickListener(v -> postActionEvent(ToolbarItem.Back));
        }

        if (DisplayUtils.isTablet()) {
            // The search view is bound only on tablets, so on phones searchView stays null.
            this.searchView = findViewById(R.id.search);
            this.searchView.setUpViews();
        }

        this.calendarView = findViewById(R.id.calendarView);

        if (DisplayUtils.isTablet()) {
            titleView = findViewById(R.id.txtTitle);
            titleView.setVisibility(VISIBLE);
        } else {
            // Phones use a separate title view; tapping its row makes the calendar visible.
            titleView = findViewById(R.id.txtTitlePhone);
            View titlePhone = findViewById(R.id.titlePhone);

            titlePhone.setVisibility(View.VISIBLE);
            titlePhone.setOnClickListener(v -> calendarView.setVisibility(VISIBLE));
        }

        radioView = findViewById(R.id.radio);
        radioView.setOnClickListener(v -> postActionEvent(ToolbarItem.Radio));

        favoriteView = findViewById(R.id.favorite);

        fontView = findViewById(R.id.font);
        fontView.setOnClickListener(v -> postActionEvent(ToolbarItem.Font));

        fontIncreaseView = findViewById(R.id.font_increase);
        fontIncreaseView.setOnClickListener(v -> postActionEvent(ToolbarItem.FontIncrease));

        fontDecreaseView = findViewById(R.id.font_decrease);
        fontDecreaseView.setOnClickListener(v -> postActionEvent(ToolbarItem.FontDecrease));

        moreView = findViewById(R.id.more);
        moreView.setOnClickListener(v -> postActionEvent(ToolbarItem.More));

        // These action views start hidden below and appear only through setActionVisibility.
        actionViews = new View[] {radioView, fontView, fontDecreaseView, fontIncreaseView, moreView};

        pageViewButton = findViewById(R.id.page_view_button);
        textViewButton = findViewById(R.id.text_view_button);
        textViewButton.setContentDescription(getContext().getString(R.string.text_view_desc));

        pageViewSelected = findViewById(R.id.page_view_selected);
        textViewSelected = findViewById(R.id.text_view_selected);
        pageViewIcon = findViewById(R.id.icPageView);
        textViewIcon = findViewById(R.id.icTextView);
        pageViewLabel = findViewById(R.id.txtPageView);
        textViewLabel = findViewById(R.id.txtTextView);

        // The exit button gets its label and handler but starts hidden.
        View exitButton = findViewById(R.id.exit_pr);
        exitButton.setVisibility(GONE);
        exitButton.setOnClickListener(v -> postActionEvent(ToolbarItem.ExitPreferences));
        TextView exitLabel = exitButton.findViewById(R.id.exit_pr_text);
        exitLabel.setText(getAppConfiguration().strings.exitLabel);

        for (View view : actionViews) {
            view.setVisibility(GONE);
        }

        // The page tab starts selected; each tab posts its event and then updates the highlight
        // itself.
        updateTabSelection(true);
        pageViewButton.setOnClickListener(v -> {
            postActionEvent(ToolbarItem.PageView);
            this.updateTabSelection(true);
        });
        textViewButton.setOnClickListener(v -> {
            postActionEvent(ToolbarItem.TextView);
            this.updateTabSelection(false);
        });

        favoriteView.setOnClickListener(view -> postActionEvent(ToolbarItem.Favorites));
        setIsFavorite(false);

        bottomView.getLayoutParams().height = DisplayUtils.getBottomBarHeight(getContext());
        // Duration 0 puts the panel at its hidden edge immediately.
        slideTo(0, false);
    }

    public void setTitle(String str) {
        this.titleView.setText(str);
    }

    /** Shows the issue's title and favourite state again, once the issue has changed. */
    public void refresh() {
        if (issue == null || titleView == null) return;
        setTitle(issue.getTitle());
        setIsFavorite(issue.isFavorite);
    }

    // Target of the "scrollX" property animation, moves the panel horizontally
    @Keep
    public class MyAnimation {
        private MyAnimation() {}

        public void setScrollX(float v) {
            NewspaperViewNavigationPanel.this.setTranslationX(v);
        }
    }
}
