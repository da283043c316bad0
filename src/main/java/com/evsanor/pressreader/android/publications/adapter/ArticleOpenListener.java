/*
 * Callback that receives the search pager section whose article should open.
 */
package com.evsanor.pressreader.android.publications.adapter;

public interface ArticleOpenListener {
    void onArticleOpen(SearchPagerAdapter.SearchPagerSection item);
}
