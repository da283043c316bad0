package com.evsanor.pressreader.android.publications.adapter

/** Moves the search screen to the result section (tab) that a search page points at. */
interface SearchNavigationListener {
    fun selectDestination(destination: SearchPagerAdapter.SearchPagerSection)
}
