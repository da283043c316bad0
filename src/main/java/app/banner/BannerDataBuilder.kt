/*
 * Builds the ordered list of filter banners in four groups: item-type banners from a grouped count
 * of the newspapers table (only when the incoming filter has no item type), an optional Book
 * banner, a free-titles banner outside search, then country banners. Country codes are gathered
 * into an insertion-ordered set from the current locale, each service's user profile and the
 * countries of favourite-filtered titles, with device detection as a last fallback. Each banner
 * carries a clone of the incoming filter narrowed by type, mode or country. Queries go through the
 * session store from AppContainer and DbQueries.rawQuery.
 */
package app.banner

import android.text.TextUtils
import catalog.Country
import app.database.DbQueries
import app.database.LocalizedNameComparator
import app.database.NewspaperDao
import app.database.SortKeyComparator
import app.di4.AppContainer
import app.issues3.UserProfileRepository
import logging.Logger
import app.remote.SortComparator
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.hc.R
import java.text.Collator
import java.util.ArrayList
import java.util.Collections
import java.util.LinkedHashSet
import java.util.Locale

object BannerDataBuilder {

    @JvmStatic fun buildBanners(
        searchFilter: Boolean,
        filter: NewspaperFilter,
        userProfileRepository: UserProfileRepository,
        publicUnpublishedState: Boolean,
    ): ArrayList<FilterItem> {

        // The capacity of 3 is only an initial size; the list grows as banners are added.
        val banners = ArrayList<FilterItem>(3)

        // Reset before the filter is queried and cloned for the banners below.
        filter.cache = null
        // Type banners are built only when the caller's filter is not already narrowed to one item
        // type.
        if (filter.itemType == null) {
            val dao = AppContainer.instance.sessionStore

            val types = ArrayList<NewspaperDao.TypeCount>()

            // The WHERE text starts with the service restriction; appendFilterClauses then adds
            // further conditions to select and their values to args in matching order.
            val serviceClause = NewspaperDao.buildServiceClause(filter.selection(), "newspapers.service_id")
            val select = StringBuilder(serviceClause)
            val args = ArrayList<String>()
            dao.appendFilterClauses(filter, select, args)

            // Counting distinct cid means a title with several rows counts once per type.
            val sql = "SELECT newspapers.type, count(DISTINCT " + "newspapers.cid) FROM newspapers " + "WHERE " + select + " GROUP BY newspapers.type"

            DbQueries.rawQuery(sql, args.toTypedArray())?.use {
                while (it.moveToNext()) {
                    try {
                        val tc = NewspaperDao.TypeCount()
                        // The stored type is an ordinal into ItemType.values(); an out-of-range
                        // value throws, and the catch below logs it and skips only that row.
                        tc.type = CatalogIssue.ItemType.values()[it.getInt(0)]
                        tc.count = it.getInt(1)
                        types.add(tc)
                    } catch (e: Exception) {
                        Logger.log(e)
                    }
                }
            }
            val collat = Collator.getInstance()
            // SECONDARY strength makes case differences not count while accent differences still
            // do.
            collat.strength = Collator.SECONDARY
            Collections.sort(types, LocalizedNameComparator(collat))

            for (type in types) {
                val sItemName = type.type.localizedName
                val item = FilterItem(1, sItemName)
                item.filter = filter.clone()
                item.filter.itemType = type.type
                item.count = type.count
                item.filter.setTitle(sItemName)
                // Only Newspaper gets the key "newspapers"; every other type returned here is
                // keyed "magazines".
                item.filter.key = if (type.type == CatalogIssue.ItemType.Newspaper) "newspapers" else "magazines"
                banners.add(item)
            }

            // The Book banner is added without querying the database, always with a count of 0.
            if (publicUnpublishedState) {
                val type = CatalogIssue.ItemType.Book
                val sItemName = type.localizedName
                val item = FilterItem(1, sItemName)
                item.filter = filter.clone()
                item.filter.itemType = type
                item.count = 0
                item.filter.setTitle(sItemName)
                item.filter.key = "books"
                banners.add(item)
            }
        }

        // The free-titles banner appears only outside search, and only when at least one free item
        // matches.
        if (!searchFilter) {
            val freeFilter = filter.clone()
            freeFilter.type = NewspaperFilter.Mode.Free
            val dao = AppContainer.instance.sessionStore

            val countItems = dao.countItems(freeFilter)
            if (countItems > 0) {
                val title = AppContainer.instance.appContext.getString(R.string.free_titles_20char_max)
                val item = FilterItem(1, title)
                item.filter = freeFilter
                item.count = countItems
                item.filter.setTitle(title)
                item.filter.key = "free"
                banners.add(item)
            }
        }


        // LinkedHashSet drops duplicates and keeps first-insertion order, so the locale country
        // comes first, then profile countries, then database countries.
        val isoCodes = LinkedHashSet<String>()

        if (Country.isCountryCode(AppContainer.instance.localeProvider.currentStatus.country)) {
            // Codes are lowercased so "CA" from one source and "ca" from another collapse into one
            // entry.
            isoCodes.add(AppContainer.instance.localeProvider.currentStatus.country.lowercase(Locale.getDefault()))
        }

        val servicesList = AppContainer.instance.serviceManager.getServices(false)
        for (service in servicesList) {
            try {
                // blockingGet blocks the calling thread once per service; an exception is caught
                // per service, so one failing service does not stop the others.
                val userProfile = userProfileRepository.getUserProfile(service, false).blockingGet()
                if (userProfile != null) {
                    if (Country.isCountryCode(userProfile.userRegisteredCountry)) {
                        isoCodes.add(userProfile.userRegisteredCountry!!.lowercase(Locale.getDefault()))
                    }
                }
            } catch (e: Exception) {
                Logger.setTag("BannerDataBuilder")
                Logger.error(e, "Error getting user social profile: ")
            }
        }

        // Load countries
        val dao = AppContainer.instance.sessionStore
        // Country rows come from a fresh Favorites filter, not from the caller's filter.
        val favFilter = NewspaperFilter(NewspaperFilter.Mode.Favorites)
        val list = ArrayList<Country>()
        val serviceClause = NewspaperDao.buildServiceClause(favFilter.selection(), "newspapers.service_id")
        val select = StringBuilder(serviceClause)
        val args = ArrayList<String>()
        dao.appendFilterClauses(favFilter, select, args)
        try {
            // The inner join keeps only countries that have at least one matching newspaper.
            val sql =  " SELECT iso_code, name, count(distinct newspapers.cid) counter  FROM countries C  " +
                    "INNER JOIN newspapers ON newspapers.country_iso_code=C.iso_code " +
                    "WHERE $select GROUP BY iso_code"

            DbQueries.rawQuery(sql, args.toTypedArray())?.use {
                val ISO_CODE = it.getColumnIndex("iso_code")
                val NAME = it.getColumnIndex("name")
                val COUNTER = it.getColumnIndex("counter")
                while (it.moveToNext()) {
                    val isoCode = it.getString(ISO_CODE)
                    val name = it.getString(NAME)
                    val count = it.getInt(COUNTER)
                    list.add(Country(count, isoCode, name))
                }
                val collat = Collator.getInstance()
                collat.strength = Collator.SECONDARY
                // Collections.sort is stable, so entries the later SortComparator pass treats as
                // equal keep this collator order.
                Collections.sort(list, SortKeyComparator(collat))
            }
        } catch (e: Exception) {
            // On a query failure the error is logged and the list stays empty or partly filled.
            Logger.log(e)
        }

        Collections.sort(list, SortComparator(2))

        for (country in list) {
            isoCodes.add(country.code.lowercase(Locale.getDefault()))
        }

        // Device detection is used only when no other source supplied a code.
        if (isoCodes.isEmpty()) {
            val country = Country.detectCountry()
            if (country != null) {
                isoCodes.add(country.code.lowercase(Locale.getDefault()))
            }
        }

        for (isoCode in isoCodes) {
            if (TextUtils.isEmpty(isoCode)) {
                continue
            }

            val country = Country(0, isoCode, null)
            // Entries whose resulting name is empty are skipped, as are empty codes above.
            if (TextUtils.isEmpty(country.name)) {
                continue
            }

            val item = FilterItem(2, country.name)
            item.filter = filter.clone()
            item.filter.country = country
            item.filter.setTitle(country.name)
            // For code "ca" the key becomes "country.ca".
            item.filter.setKey("country." + country.code)
            item.filter.services = filter.services
            // Counted with the full narrowed filter; countries with zero matching items get no
            // banner.
            item.count = AppContainer.instance.sessionStore.countItems(item.filter)
            if (item.count > 0) {
                banners.add(item)
            }
        }

        // Order is type banners, Book, free titles, then countries in set order.
        return banners
    }
}
