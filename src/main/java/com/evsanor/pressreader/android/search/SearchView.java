/*
 * A search bar built around a SearchAutoComplete. The constructor reads colors, backgrounds and
 * flags from styled attributes, and setUpViews inflates the layout and wires the field, icons,
 * listeners and suggestion adapter. Text changes flow through a TextWatcher into updateStyle,
 * updateIconVisibility and the QueryTextListener. The field calls back into showSuggestions,
 * setIconified and collapse on focus and back-key events. The iconified flag, the field's focus
 * and its text together decide backgrounds, colors and which icons show. setUpViews must run once,
 * before any method that touches the child views.
 */
package com.evsanor.pressreader.android.search;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsanor.pressreader.android.hc.R;

import java.lang.reflect.Field;

import app.actions2.AttrIds;

import app.authorization.ClickHandler;
import app.authorization.GenericClickListener;
import app.authorization.ViewClickListener2;

import app.nav.AppNavigator;

import app.tasks3.MainActionRunnable;

import app.textview.TextViewDialog;

import app.search.ui.ListAdapterBase;
import app.search.ui.SearchAdapter;
import app.search.ui.SearchEditorActionListener;
import app.search.ui.SearchHistoryRecorder;
import app.search.ui.SuggestionItemClickListener;

import app.di4.AppContainer;

import app.ui2.SafePopupWindow;

import display.DisplayUtils;

import logging.Logger;

public class SearchView extends RelativeLayout {
    /**
     * Static, so it is shared by every instance; SearchViewQueryListener overwrites it on each
     * reported text change.
     */
    public static String defaultQueryText = "";
    public final boolean allowIconified;
    public final String defaultQuery;
    /**
     * Starts true; setUpViews switches it to false on tablets.
     */
    public boolean iconifiedByDefault = true;
    public boolean iconified;
    public boolean smallIcon;
    public View editFrame;
    public ImageView searchMagIcon;
    public Drawable focusedBackground;
    public Drawable unfocusedBackground;
    public Drawable iconBackground;
    public ImageView searchClose;
    public ImageView searchIcon;
    /**
     * Runnable posted when the text becomes empty; the next text change removes it before it runs.
     */
    public Runnable pendingClearRunnable;
    public SearchHistoryRecorder searchController;
    public QueryTextListener queryTextListener;
    public SearchAutoComplete searchAutoComplete;
    /**
     * Destroyed and cleared in onDetachedFromWindow.
     */
    public TextViewDialog searchDisposable;
    public SearchCollapseListener collapseListener;
    /**
     * Lets collapse clear the text when it is called with isTextClear.
     */
    public boolean resetTextOnBack;
    public int hintColor;
    public int focusedHintColor;
    public int textColor;
    public int focusedTextColor;
    public int iconColor;
    public boolean restoreQuery;
    public boolean useIconTint;
    public boolean useSearchArrow;
    public boolean alwaysShowBack;
    public View backButtonParent;
    public View loadingIndicator;
    public boolean showBackButton;

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);

        allowIconified = true;
        defaultQuery = "";
        restoreQuery = false;

        // In layout preview the constructor returns here, before attributes are read or views are
        // inflated, so the child view fields stay null.
        if (isInEditMode()) return;

        boolean autoShow = false;

        TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(attrs, AttrIds.attrsSeptenary, 0, 0);
        try {
            // One attribute seeds all three frame backgrounds; the unfocused, focused and icon
            // attributes below override each one individually.
            Drawable frameBg = styledAttributes.hasValue(6) ? styledAttributes.getDrawable(6) : null;
            unfocusedBackground = focusedBackground = iconBackground = frameBg;
            if (styledAttributes.hasValue(17)) {
                textColor = styledAttributes.getColor(17, 0);
            } else {
                // Missing text colors fall back to opaque white when unfocused and opaque black
                // when focused.
                textColor = 0xFFFFFFFF;
            }
            if (styledAttributes.hasValue(16)) {
                focusedTextColor = styledAttributes.getColor(16, 0);
            } else {
                focusedTextColor = 0xFF000000;
            }
            if (styledAttributes.hasValue(5)) {
                unfocusedBackground = styledAttributes.getDrawable(5);
            }
            if (styledAttributes.hasValue(4)) {
                focusedBackground = styledAttributes.getDrawable(4);
            }
            if (styledAttributes.hasValue(7)) {
                iconBackground = styledAttributes.getDrawable(7);
            }
            hintColor = styledAttributes.getColor(12, getResources().getColor(R.color.search_hint_color));
            focusedHintColor = styledAttributes.getColor(11, getResources().getColor(R.color.search_hint_color_focused));
            if (styledAttributes.hasValue(13)) {
                iconColor = styledAttributes.getColor(13, 0);
            } else {
                // Without its own attribute, the icon color reuses the unfocused hint color.
                iconColor = hintColor;
            }
            useIconTint = styledAttributes.getBoolean(9, false);

            if (styledAttributes.hasValue(8)) {
                setBackgroundDrawable(styledAttributes.getDrawable(8));
            }

            smallIcon = styledAttributes.getBoolean(14, false);
            autoShow = styledAttributes.getBoolean(15, false);
            useSearchArrow = styledAttributes.getBoolean(3, false);
            alwaysShowBack = styledAttributes.getBoolean(2, false);
            showBackButton = styledAttributes.getBoolean(1, false);
            restoreQuery = styledAttributes.getBoolean(10, false);
        } finally {
            styledAttributes.recycle();
        }

        // With autoShow set, inflation is skipped and the caller must invoke setUpViews later.
        if (!autoShow) {
            setUpViews();
        }
    }

    @Override
    public final boolean dispatchKeyEventPreIme(KeyEvent event) {
        // A back-key release with empty text iconifies the view first; the event is then still
        // dispatched, so the field's onKeyPreIme sees it too.
        if (iconifiedByDefault && getQuery().length() == 0 && event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
            setIconified(true);

        return super.dispatchKeyEventPreIme(event);
    }

    /**
     * Creates a new hidden indicator and stores it in the field, replacing any earlier one; it is
     * tinted only on phones, and the caller must add it to a layout.
     */
    public final View createLoadingIndicator() {
        loadingIndicator = new View(getContext());
        loadingIndicator.setVisibility(GONE);

        if (!DisplayUtils.isTablet())
            loadingIndicator.setBackgroundResource(R.color.search_tint_color);

        loadingIndicator.setOnClickListener(new ViewClickListener2(8, this));

        return loadingIndicator;
    }

    /**
     * The keyboard and drop-down are always hidden. The listener and the lifecycle tracker are
     * told only about non-empty text.
     */
    public final void submitQuery() {
        hideKeyboard();
        showSuggestions(false);

        if (queryTextListener != null && !TextUtils.isEmpty(getQuery())) {
            queryTextListener.onQueryTextSubmit(getQuery());

            AppContainer.instance().lifecycleTrackerValue().onSearchActivated(AppNavigator.RouterFragmentLookup.findActivity(getContext()), getQuery().toString());
        }
    }

    /**
     * forceCollapsed iconifies even when text is present. isTextClear gates both the text reset,
     * which also needs resetTextOnBack, and the collapse listener. Clearing uses submit true, but
     * setQuery never submits empty text.
     */
    public final void collapse(boolean isTextClear, boolean forceCollapsed) {
        hideKeyboard();

        if (iconifiedByDefault && (forceCollapsed || TextUtils.isEmpty(getQuery())))
            setIconified(true);

        if (isTextClear && resetTextOnBack && !TextUtils.isEmpty(getQuery()))
            setQuery("", true);

        if (collapseListener != null && isTextClear)
            collapseListener.onCollapse();

        updateIconVisibility();
    }

    public final void hideKeyboard() {
        // Moving focus to the frame makes the field lose focus, so its onFocusChanged cancels
        // filtering and restyles before the keyboard is hidden.
        if (searchAutoComplete.isFocused()) {
            editFrame.requestFocus();
        }

        final InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchAutoComplete.getWindowToken(), 0);
    }

    public final void setUpViews() {
        // Guards against inflating twice: a second call would add a second layout to the view.
        if (searchAutoComplete != null) {
            throw new RuntimeException("SearchView is already inflated");
        }

        LayoutInflater.from(this.getContext()).inflate(R.layout.pr_search_view, this);

        searchAutoComplete = (SearchAutoComplete) findViewById(R.id.searchEdit);

        // Reach the drop down's internal PopupWindow through reflection
        try {
            Field mPopup = AutoCompleteTextView.class.getDeclaredField("mPopup");
            mPopup.setAccessible(true);
            ListPopupWindow popupWindow = (ListPopupWindow) mPopup.get(searchAutoComplete);

            mPopup = ListPopupWindow.class.getDeclaredField("mPopup");
            mPopup.setAccessible(true);
            PopupWindow popup = (PopupWindow) mPopup.get(popupWindow);

            // Any failure reaching the inner popup is logged, and setup continues without the
            // workaround.
            SafePopupWindow.installScrollWorkaround(popup);
        } catch (Throwable t) {
            Logger.error(t);
        }

        // On phones the drop-down is pulled up by 2dp; on tablets it is not offset.
        searchAutoComplete.setDropDownVerticalOffset(DisplayUtils.isTablet() ? 0 : -DisplayUtils.dpToPx(2));
        searchAutoComplete.setDropDownBackgroundResource(android.R.color.white);
        searchAutoComplete.setSearchView(this);
        searchAutoComplete.setLoadingIndicator(findViewById(R.id.loading_indicator));
        searchAutoComplete.setThreshold(0);
        searchAutoComplete.setOnItemClickListener(new SuggestionItemClickListener(this));

        boolean isTablet = DisplayUtils.isTablet();
        boolean useTint = useIconTint;
        int icColor = iconColor;
        // The back button is wired only on phones or when showBackButton is set; otherwise
        // backButtonParent stays null, which updateIconVisibility checks.
        if (!isTablet || showBackButton) {
            ImageView backButton = findViewById(R.id.searchBack);
            backButton.setImageResource(useSearchArrow ? R.drawable.ic_search_arrow_back_black_24dp : R.drawable.ic_arrow_back_black_24dp);
            backButton.setColorFilter(useTint ? icColor : getResources().getColor(R.color.menu_list_item_text_disabled), PorterDuff.Mode.SRC_ATOP);

            backButtonParent = findViewById(R.id.searchBackParent);
            backButtonParent.setOnClickListener(new ViewClickListener2(8, this));
        }

        editFrame = findViewById(R.id.editFrame);
        searchIcon = findViewById(R.id.searchIcon);
        searchMagIcon = findViewById(R.id.searchMagIcon);
        searchClose = findViewById(R.id.searchClose);

        searchClose.setOnClickListener(new ClickHandler(10, this));
        searchIcon.setOnClickListener(new GenericClickListener(8, this));

        // The field starts unfocused, so the first updateStyle picks the unfocused look.
        searchAutoComplete.clearFocus();
        searchAutoComplete.setTextColor(this.textColor);

        if (smallIcon) {
            this.searchMagIcon.getLayoutParams().width =
                    this.searchMagIcon.getLayoutParams().height = DisplayUtils.dpToPx(14);
            ((ViewGroup.MarginLayoutParams) this.searchMagIcon.getLayoutParams()).leftMargin = DisplayUtils.dpToPx(16);
        }

        editFrame.setBackgroundDrawable(unfocusedBackground);

        // Tablets always run expanded and skip the hint color, since updateStyle also leaves
        // tablet colors alone.
        if (DisplayUtils.isTablet()) {
            setIconifiedByDefault(false);
        } else {
            searchAutoComplete.setHintTextColor(this.hintColor);
        }

        searchAutoComplete.addTextChangedListener(new TextWatcher() {
            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
                if (pendingClearRunnable != null) {
                    removeCallbacks(pendingClearRunnable);
                    pendingClearRunnable = null;
                }

                updateStyle();
                updateIconVisibility();

                // Empty text posts a MainActionRunnable instead of reporting the change. For
                // example, deleting the last character posts it, and typing again before it runs
                // removes it.
                if (s.length() == 0) {
                    post(pendingClearRunnable = new MainActionRunnable(7, SearchView.this));
                } else if (queryTextListener != null) {
                    queryTextListener.onQueryTextChange(s.toString());
                }
            }

            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public final void afterTextChanged(Editable s) {

            }
        });
        searchAutoComplete.setOnEditorActionListener(new SearchEditorActionListener(this));

        setSearchIcon(icColor);
        this.searchMagIcon.setColorFilter(icColor, PorterDuff.Mode.SRC_ATOP);
        // The close icon is grey on phones without tinting; otherwise it uses the icon color.
        searchClose.setColorFilter((!DisplayUtils.isTablet() && !useTint) ? getResources().getColor(R.color.menu_list_item_text_disabled) : icColor, PorterDuff.Mode.SRC_ATOP);

        searchController = new SearchHistoryRecorder();

        // Setting a null adapter first releases any previous ListAdapterBase before the new
        // listener and adapter are installed.
        setSuggestionAdapter(null);
        setOnQueryTextListener(null);
        setOnQueryTextListener(new SearchViewQueryListener(this));
        setSuggestionAdapter(new SearchAdapter(this));
    }

    public final void updateStyle() {
        // True only when expanded and either focused or holding text. Focused gives
        // focusedBackground, unfocused with text gives iconBackground, and otherwise
        // unfocusedBackground applies.
        boolean withNonEmptyQuery = !iconified && (searchAutoComplete.isFocused() || searchAutoComplete.getText().length() > 0);

        if (!DisplayUtils.isTablet()) {
            editFrame.setBackgroundDrawable(withNonEmptyQuery ? (searchAutoComplete.isFocused() ? focusedBackground : iconBackground) : unfocusedBackground);
            searchAutoComplete.setTextColor(withNonEmptyQuery ? focusedTextColor : textColor);
            searchAutoComplete.setHintTextColor(searchAutoComplete.isFocused() ? focusedHintColor : hintColor);
        }

        // The close button shows whenever there is text, on every device.
        searchClose.setVisibility(searchAutoComplete.getText().length() > 0 ? VISIBLE : GONE);
    }

    public void setOnQueryTextListener(QueryTextListener listener) {
        queryTextListener = listener;
    }

    public final void showSuggestions(boolean forceFilter) {
        // true shows the drop-down (posted by the field) and schedules filtering only if an
        // adapter exists; false dismisses it.
        if (forceFilter) {
            searchAutoComplete.showDropDown();

            if (getSuggestionAdapter() != null) {
                searchAutoComplete.scheduleFiltering();
            }
        } else {
            searchAutoComplete.dismissDropDown();
        }
    }

    public void setIconified(boolean iconify) {
        this.iconified = iconify;
        // INVISIBLE rather than GONE keeps the hidden child's space in the layout.
        searchIcon.setVisibility(iconify ? VISIBLE : INVISIBLE);
        editFrame.setVisibility(iconify ? INVISIBLE : VISIBLE);
        updateIconVisibility();
    }

    public void setIconifiedByDefault(boolean iconified) {
        this.iconifiedByDefault = iconified;
        setIconified(iconified);
    }

    public final void updateIconVisibility() {
        // Tablets without a back button skip this entirely. Elsewhere the back button shows and
        // the magnifier hides when alwaysShowBack is set, the field is focused, or it holds text.
        if ((DisplayUtils.isTablet() && !showBackButton)) return;

        boolean withNonEmptyQuery = alwaysShowBack || searchAutoComplete.isFocused() || searchAutoComplete.getText().length() > 0;

        if (backButtonParent != null) {
            backButtonParent.setVisibility(withNonEmptyQuery ? VISIBLE : GONE);
        }

        searchMagIcon.setVisibility(withNonEmptyQuery ? INVISIBLE : VISIBLE);
    }

    public String getQuery() {
        return searchAutoComplete.getText().toString();
    }

    public void setQuery(CharSequence query, boolean submit) {
        searchAutoComplete.setText(query);
        if (query != null) {
            // The cursor is moved to the end; only non-empty text is ever submitted.
            searchAutoComplete.setSelection(query.length());
        }

        if (submit && !TextUtils.isEmpty(query))
            submitQuery();
    }

    public void setSuggestionAdapter(ListAdapterBase adapter) {
        // The old adapter is released only when it is a ListAdapterBase and is being replaced by a
        // different instance. The new one opens the drop-down only when it has items and the field
        // is focused.
        if (searchAutoComplete.getAdapter() instanceof ListAdapterBase && adapter != searchAutoComplete.getAdapter()) {
            ((ListAdapterBase) searchAutoComplete.getAdapter()).release();
        }
        searchAutoComplete.setAdapter(adapter);

        if (adapter != null && !adapter.isEmpty() && (!iconified || searchAutoComplete.isFocused())) {
            if (searchAutoComplete.isFocused())
                searchAutoComplete.showDropDown();
        }
    }

    public ListAdapterBase getSuggestionAdapter() {
        return (ListAdapterBase) searchAutoComplete.getAdapter();
    }

    public SearchHistoryRecorder getSearchController() {
        return searchController;
    }

    public Activity getActivity() {
        return AppNavigator.RouterFragmentLookup.findActivity(getContext());
    }

    public TextView getTextView() {
        return searchAutoComplete;
    }

    public void setDropDownWidth(int dropDownWidth) {
        searchAutoComplete.setDropDownWidth(dropDownWidth);
    }

    public void setHint(String hint) {
        searchAutoComplete.setHint(hint);
    }

    public void setSearchIcon(int color) {
        searchIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public final void onDetachedFromWindow() {
        if (searchDisposable != null) {
            searchDisposable.destroy();
            searchDisposable = null;
        }

        // Null when the views were never inflated, in preview or with autoShow; otherwise the
        // drop-down is closed and the adapter released.
        if (searchAutoComplete != null) {
            searchAutoComplete.dismissDropDown();
            setSuggestionAdapter(null);
        }

        super.onDetachedFromWindow();
    }

    public void setListener(SearchCollapseListener listener) {
        this.collapseListener = listener;
    }

    public void setResetTextOnBack(boolean resetText) {
        this.resetTextOnBack = resetText;
    }

    public static class QueryTextListener {
        public void onQueryTextChange(String s) {

        }

        // Expected to be overridden
        public void onQueryTextSubmit(String s) {
            // throw null raises a NullPointerException, so any listener that receives a submit
            // must override this.
            throw null;
        }
    }

    public static class SearchCollapseListener {
        // Expected to be overridden
        public void onCollapse() {
            throw null;
        }
    }
}
