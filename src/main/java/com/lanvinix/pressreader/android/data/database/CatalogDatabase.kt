package com.lanvinix.pressreader.android.data.database

import app.catalog7.EntityStore
import app.catalog7.FavoritesStore
import app.catalog7.IssueDao
import app.catalog7.PublicationCategoryDao
import app.catalog7.PublicationObserver
import app.catalog7.RecommendedPublicationDao
import app.tasks2.a0_2

/**
 * Property names do not match their types. For example, issueDao returns a FavoritesStore, so go
 * by the type.
 */
abstract class CatalogDatabase : a0_2() {
    abstract val clipDao: PublicationObserver
    abstract val settingsDao: EntityStore
    abstract val pageDao: IssueDao
    abstract val issueDao: FavoritesStore
    abstract val cacheDao: PublicationCategoryDao
    abstract val historyDao: RecommendedPublicationDao
}
