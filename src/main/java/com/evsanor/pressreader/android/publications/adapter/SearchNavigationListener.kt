package com.evsanor.pressreader.android.publications.adapter

/**
 * Moves the search screen to the result section (tab) that a search page points at. An article
 * open request from a result page ([ArticleOpenListener]) moves to that page's section.
 */
interface SearchNavigationListener : ArticleOpenListener {
    fun selectDestination(destination: SearchPagerAdapter.SearchPagerSection)

    override fun onArticleOpen(item: SearchPagerAdapter.SearchPagerSection) = selectDestination(item)
}
