/*
 * Ties a toolbar item kind to the View that shows it. The item is final, while view is a public
 * mutable field. The one-argument constructor leaves it null for callers to fill later; the
 * two-argument one sets it at once. The nested enum exposes its constants in declaration order
 * through getEntries.
 */
package app.reader.toolbar;

import android.view.View;

import kotlin.enums.EnumEntriesKt;

public final class ToolbarItemView {

    public final ToolbarItem item;

    public View view;

    public enum ToolbarItem {
        Title,
        PageSlider,
        SetCurrentPage,
        PageMode,
        PageView,
        TextView,
        Radio,
        Font,
        FontIncrease,
        FontDecrease,
        More,
        Favorites,
        Share,
        Bookmarks,
        // The page view's own toolbar and navigation panel.
        Back,
        Bookmark,
        ExitPreferences,
        ListenCurrentArticle,
        MorePage,
        NavigationPanel,
        SetDoublePage,
        SwitchToSF;

        private static final kotlin.enums.EnumEntries<ToolbarItem> ENTRIES;
        static {
            // This array must list every constant in declaration order, so a new constant has to
            // be added here too, or getEntries will not include it.
            ToolbarItem[] toolbarItemArr = {Title, PageSlider, SetCurrentPage, PageMode, PageView, TextView, Radio, Font, FontIncrease, FontDecrease, More, Favorites, Share, Bookmarks, Back, Bookmark, ExitPreferences, ListenCurrentArticle, MorePage, NavigationPanel, SetDoublePage, SwitchToSF};
            ENTRIES = EnumEntriesKt.enumEntries(toolbarItemArr);
        }

        ToolbarItem() {
        }

        public static kotlin.enums.EnumEntries<ToolbarItem> getEntries() {
            return ENTRIES;
        }
    }

    public ToolbarItemView(ToolbarItem toolbarItem) {
        this.item = toolbarItem;
    }

    public ToolbarItemView(ToolbarItem toolbarItem, View view) {
        this(toolbarItem);
        this.view = view;
    }
}
