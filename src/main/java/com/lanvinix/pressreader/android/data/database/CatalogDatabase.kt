/*
 * Declares the Room database as an abstract class whose six abstract properties each return one
 * data access object. A concrete subclass must supply these properties.
 */
package com.lanvinix.pressreader.android.data.database

import app.catalog7.EntityStore
import app.catalog7.FavoritesStore
import app.catalog7.IssueDao
import app.catalog7.PublicationCategoryDao
import app.catalog7.PublicationObserver
import app.catalog7.RecommendedPublicationDao
import androidx.room.RoomDatabase

abstract class CatalogDatabase : RoomDatabase() {
    abstract val clipDao: PublicationObserver
    abstract val settingsDao: EntityStore
    abstract val pageDao: IssueDao
    abstract val issueDao: FavoritesStore
    abstract val cacheDao: PublicationCategoryDao
    abstract val historyDao: RecommendedPublicationDao
}
