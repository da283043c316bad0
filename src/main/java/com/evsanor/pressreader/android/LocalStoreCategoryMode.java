/*
 * Lists the ways the local store can show categories: by country, by language, favorites, recent
 * items or search results.
 */
package com.evsanor.pressreader.android;

public enum LocalStoreCategoryMode {
    CountryList,
    LanguageList,
    FavoriteList,
    RecentList,
    SearchResult;
}
