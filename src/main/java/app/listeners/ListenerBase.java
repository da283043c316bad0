package app.listeners;

import app.reader2.Article;

/**
 * Callbacks of a search box over the library: a result was chosen, and the options menu has to be
 * built again.
 */
public abstract class ListenerBase {

    public abstract void onSearchResult(Article article, boolean isQueryEmpty, boolean isDividerItem);

    public abstract void refreshOptionsMenu();
}
