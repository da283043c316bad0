/*
 * Turns a parsed catalog XML tree into in-memory catalog objects and writes them to the database
 * for one service. call first walks the root's children through xml, which fills the maps and
 * lists passed to the constructor with categories, countries, regions, featured positions, groups
 * and newspapers. It then copies stored dates and version fields from the newspapers table onto
 * matching issues, and finally replaces the service's stored data inside one transaction. The
 * collections are changed in place, so the caller sees them filled after call returns, and xml
 * must finish first because the database steps read what it collected.
 */
package catalog

import android.database.Cursor
import android.text.TextUtils
import app.database.CategoriesDao
import app.database.CountriesDao
import app.database.DbQueries
import app.database.NewspaperDao
import app.database.NewspaperSupplementTable
import app.di4.AppContainer
import dates.optGetValue
import dates.DateFormats.parseBoolean
import dates.DateFormats.parseIntRadix
import logging.Logger
import xml.XmlNode
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import java.util.Date
import java.util.Hashtable
import java.util.Locale
import java.util.concurrent.Callable

/**
 * Each constructor collection is both input and output: xml adds to it and call writes its
 * contents, and nothing here clears it first, so entries already present are kept and may be
 * updated.
 */
class CatalogLoadTask(
    private val parser: CategoryParser,
    private val root: XmlNode?,
    private val featuredIndex: HashMap<String, Int>,
    private val categoriesByName: HashMap<String, Category>,
    private val countriesByIso: HashMap<String, Country>,
    private val regionsByName: HashMap<String, Category>,
    private val groups: MutableList<CacheRecord>,
    private val newspapers: MutableList<CatalogIssue>
) : Callable<List<CatalogIssue>> {

    // Position of each newspaper in the parsed catalog
    private var newspaperCounter = 0L

    /**
     * Returns the same newspapers list it was given, now filled and updated; with a null root,
     * parsing is skipped and only the database steps run on whatever the list already holds.
     */
    override fun call(): List<CatalogIssue> {
        val svc = parser.service
        root?.apply {
            // The counter restarts for each call, so fileSize positions begin at 0 for every
            // parse.
            newspaperCounter = 0L
            children.forEach { xml(svc, it) }
            release()
        }

        val sessionStore = AppContainer.instance.sessionStore
        val serviceId = svc.id

        // Maps cid to issue for the merge below; it is null when there are no newspapers, which
        // skips the query, and a repeated cid keeps the issue added last.
        val existingByCid =
            newspapers.takeIf { it.isNotEmpty() }
                ?.let { issues ->
                    Hashtable<String, CatalogIssue>().apply {
                        issues.forEach { newspaper ->
                            this[newspaper.cid] = newspaper
                        }
                    }
                }

        // Update details with change date and other info
        if (existingByCid != null) {
            // Reads the stored row of each newspaper of this service; values are read by position
            // below, so the column order here must match the getX indexes.
            val cursor: Cursor? = DbQueries.queryBooks(
                AppContainer.instance.networkConfig.writableDatabase,
                "newspapers",
                arrayOf(
                    "cid",
                    "date_latest",
                    "date_activated",
                    "issue_version",
                    "expunge_version",
                    "radio_disabled",
                    "layout_version"
                ),
                NewspaperDao.buildInClause(arrayOf(serviceId), "service_id"),
                null,
                null
            )

            cursor?.apply {
                // use closes the cursor even when reading a row throws.
                use {
                    while (moveToNext()) {
                        val cid = getString(0)
                        val dateReceived = getLong(1)
                        val dateOpenedLocal = getLong(2)
                        val issueVersion = getInt(3)
                        val expungeVersion = getString(4)
                        val mediaType = getInt(5)
                        val audioTracks = getInt(6)
                        // Rows whose cid is not in this catalog are ignored.
                        existingByCid[cid]?.apply {
                            if (dateReceived > 0) {
                                // Dates only move forward: a stored 2000 ms over an issue date of
                                // 1000 ms gives 2000, a stored 500 leaves 1000, a stored value of
                                // 0 or less is ignored, and a null issue date counts as 0.
                                if ((issueDate?.time ?: 0L) < dateReceived) {
                                    issueDate = Date(dateReceived)
                                }
                            }

                            if (dateOpenedLocal > 0) {
                                if ((modifiedDate?.time ?: 0L) < dateOpenedLocal) {
                                    modifiedDate = Date(dateOpenedLocal)
                                }
                            }

                            // Unlike the dates, these four fields are overwritten from the row
                            // without any comparison.
                            this.issueVersion = issueVersion
                            this.expungeVersion = expungeVersion
                            this.mediaType = mediaType
                            this.audioTracks = audioTracks
                        }
                    }
                }
            }
        }

        // Without a writable database nothing is stored, but the parsed list is still returned.
        val db = AppContainer.instance.networkConfig.writableDatabase
        db?.run {
            try {
                // Everything from the delete to the group inserts is one transaction: any
                // exception is logged, setTransactionSuccessful is skipped and endTransaction
                // rolls back, leaving the previous service data in place.
                beginTransaction()

                // Clear old data.
                parser.context.deleteServiceData(this)
                // Add new data
                // Add newspapers from Catalog

                if (featuredIndex.isNotEmpty()) {
                    // Featured flags are recomputed only when a featured list was seen; with "a,b"
                    // issue b gets featured true and order 1, and issues missing from the list get
                    // false and a null order.
                    newspapers.forEach {
                        it.featured = featuredIndex.containsKey(it.cid)
                        it.featuredOrder = featuredIndex[it.cid]
                    }
                }
                CountriesDao.insertCountries(this, countriesByIso.values)
                CategoriesDao.insertCategories(this, categoriesByName.values)
                // Regions are written with the same category insert as plain categories.
                CategoriesDao.insertCategories(this, regionsByName.values)

                AppContainer.instance.sessionStore
                    .insertNewspapers(this, newspapers)

                // A newspaper whose redirectCid differs from its cid gets that cid added once to
                // its attachments, so it is stored as a supplement link next to any parents from
                // the XML.
                newspapers.forEach { newspaper ->

                    if (!TextUtils.isEmpty(newspaper.redirectCid) && newspaper.cid != newspaper.redirectCid) {
                        newspaper.attachments = newspaper.attachments ?: mutableListOf()
                        if (!newspaper.attachments!!.contains(newspaper.redirectCid)) {
                            newspaper.attachments!!.add(newspaper.redirectCid)
                        }
                    }
                    // Only non-empty attachment lists are written, keyed by this newspaper's cid
                    // and the service id.
                    newspaper.attachments?.takeIf { it.isNotEmpty() }?.apply {
                        NewspaperSupplementTable.insertAll(this@run, newspaper.cid, svc.id, this)
                    }
                }

                groups.forEach {
                    AppContainer.instance.libraryStore.get().insert(it)
                }

                setTransactionSuccessful()
            } catch (e: Exception) {
                Logger.logError(e)
            } finally {
                endTransaction()
            }
        }

        // The list is returned even when the transaction was rolled back, so the result alone
        // doesn't show whether the database changed.
        return newspapers
    }

    /**
     * Handles one top-level catalog node by its tag and adds what it finds to the shared
     * collections; any other tag is ignored.
     */
    private fun xml(svc: Service, node: XmlNode) {
        when (node.tag) {
            "basecontent-categories", "categories" -> {
                // parseCategories recurses into nested nodes and keys entries by name, so a
                // repeated name updates the existing entry.
                parser.parseCategories(categoriesByName, node, null)
            }

            "basecontent-countries" ->
                node.children
                    .forEach { country ->
                        countriesByIso[country.attr("iso")]?.let {
                            // Regions are read only for countries already in countriesByIso, for
                            // example added by an earlier newspaper node; any other country is
                            // skipped, and the country code serves as both id and name of the
                            // parent category.
                            val parent = Category(it.code, it.code)
                            parser.parseCategories(regionsByName, country, parent)
                        }
                    }

            "FeaturedTitles" -> node.text.takeIf { !TextUtils.isEmpty(it) }?.apply {
                // Featured cids are comma separated and stored lowercased with their position:
                // "A,B," gives a=0 and b=1 because trailing empty pieces are dropped, and a
                // repeated cid keeps its last position.
                split(",")
                    .dropLastWhile { it.isEmpty() }
                    .forEachIndexed { index, value -> featuredIndex[value.lowercase(Locale.US)] = index }
            }

            "groups" -> node.children.forEach { group ->
                CacheRecord().apply {
                    // timestamp holds the service id, version takes min-items from the enclosing
                    // groups node, and path the group name; if min-items is not an integer string,
                    // toInt throws and call fails before any database work.
                    timestamp = svc.id.toLong()
                    version = node.attr("min-items").toInt()
                    path = group.attr("name")
                    group.children
                        .forEach { cidNode ->
                            pages.add(cidNode.attr("cid").lowercase(Locale.US))
                        }
                }.takeIf { it.pages.isNotEmpty() }?.apply {
                    // Groups without member cids are dropped.
                    groups.add(this)
                }
            }

            "newspaper" ->
                CatalogIssue().apply {
                    // Attributes map onto fields whose names often differ, for example
                    // is-right-to-left sets locked and countryISOCode sets language; the cid is
                    // lowercased so it matches featured and group entries.
                    serviceId = svc.id
                    cid = node.attr("cid").lowercase(Locale.US)
                    title = node.attr("title")
                    this.origin = node.attr("parent-name")
                    showReadingAlert = parseBoolean(node.attr("reading-allowed"))
                    showPrintingAlert = parseBoolean(node.attr("printing-allowed"))
                    this.isPublic = parseBoolean(node.attr("export-allowed"))
                    advanced = parseBoolean(node.attr("enable-smart"))
                    color = parseIntRadix(16, -1, node.attr("image-background-color"))
                    author = node.attr("media")
                    locked = parseBoolean(node.attr("is-right-to-left"))
                    rating = parseIntRadix(10, 0, node.attr("rate"))
                    folder = node.attr("supplement-name")
                    schedule = node.attr("schedule")
                    isFree = parseBoolean(node.attr("subscribed"))
                    language = node.attr("countryISOCode")
                    cover = Language(node.attr("language"), node.attr("languageISOCode"))
                    tag = node.attr("languageISOCode")
                    favorite = parseBoolean(node.attr("is-favorite"))
                    trial = parseBoolean(node.attr("is-free"))

                    // Lowercased like cid, so call can compare the two when linking the redirect
                    // as an attachment.
                    redirectCid = node.attr("parent-cid").lowercase(Locale.US)
                    radioPlayable = parseBoolean(node.attr("is-language-supported"))
                    itemType =
                        CatalogIssue.ItemType.parse(optGetValue(node, "type", CatalogIssue.ItemType.Newspaper.name))

                    rectWidth = parseIntRadix(10, 0, node.attr("preview-width"))
                    lightBackground = parseIntRadix(10, 0, node.attr("preview-height"))

                    parentCid = node.attr("regional-parent-cid")
                    parentName = node.attr("regional-parent-name")

                    alternativeNames = node.attr("alternative-names")
                    urlName = node.attr("slug")

                    newspapers.add(this)

                    // fileSize holds the issue's position among newspaper nodes in this parse, so
                    // the third newspaper gets 2.
                    fileSize = newspaperCounter++

                }.apply {
                    // Child nodes fill the issue's linked lists, and each list is created on first
                    // use, so an issue with no such children keeps null there.
                    node.children
                        .forEach { xmlNode ->
                            when (xmlNode.tag) {
                                "parents" ->
                                    xmlNode.children
                                        .forEach { parent ->
                                            val linkedCid = parent.attr("cid").lowercase(Locale.US)
                                            // Empty parent cids are skipped; duplicates are not
                                            // checked here.
                                            if (!TextUtils.isEmpty(linkedCid)) {
                                                if (attachments == null) {
                                                    attachments = mutableListOf()
                                                }
                                                attachments!!.add(linkedCid)
                                            }
                                        }

                                "basecontent-categories",
                                "categories" -> {
                                    xmlNode.children
                                        .forEach { category ->
                                            if (sections == null) {
                                                sections = mutableListOf()
                                            }

                                            val name = category.attr("name")
                                            // A category seen only on a newspaper is registered in
                                            // categoriesByName the first time its name appears,
                                            // with order set to 0, so it is stored with the other
                                            // categories; an existing entry is left unchanged.
                                            if (!categoriesByName.containsKey(name)) {
                                                val value = Category(
                                                    id = optGetValue(category, "id", null),
                                                    name = optGetValue(category, "name", null)
                                                ).apply {
                                                    displayName = optGetValue(
                                                        category,
                                                        "display-name",
                                                        this.name
                                                    )
                                                    slug = optGetValue(category, "slug", this.name)
                                                    order = optGetValue(category, "order", "0").toInt()
                                                    this.serviceId = svc.id
                                                    order = 0
                                                }
                                                categoriesByName[name] = value
                                            }

                                            // The issue's own sections always get a fresh Category
                                            // carrying the node's order, separate from the shared
                                            // map entry.
                                            sections!!.add(
                                                Category(
                                                    id = optGetValue(category, "id", null),
                                                    name = optGetValue(category, "name", null),
                                                ).apply {
                                                    displayName =
                                                        optGetValue(category, "display-name", this.name)
                                                    slug = optGetValue(category, "slug", this.name)
                                                    order = optGetValue(category, "order", "0").toInt()
                                                    serviceId = svc.id
                                                }
                                            )
                                        }
                                }

                                "countries" ->
                                    xmlNode.children
                                        .forEach { country ->
                                            val iso = country.attr("ISOCode")
                                            val oCountry: Country
                                            // Countries are shared by ISOCode: the first newspaper
                                            // naming a code creates the Country, with one leading
                                            // and one trailing whitespace character removed from
                                            // its name, and later newspapers reuse that object.
                                            if (countriesByIso.containsKey(iso)) {
                                                oCountry = countriesByIso[iso]!!
                                            } else {
                                                val countryName = country.attr("name")
                                                oCountry =
                                                    Country(
                                                        svc.id,
                                                        countryName.replace("(^\\s)|(\\s$)".toRegex(), ""),
                                                        country.attr("ISOCode")
                                                    )
                                                countriesByIso[iso] = oCountry
                                            }

                                            if (articles == null) {
                                                articles = mutableListOf()
                                            }
                                            // articles collects the issue's countries in XML
                                            // order, including repeats.
                                            articles?.add(oCountry)
                                            country.children
                                                .forEach {
                                                    // Only region children are used; each is shared by
                                                    // name through regionsByName in the same way and
                                                    // added to thumbnails.
                                                    if (it.tag == "region") {
                                                        if (thumbnails == null) {
                                                            thumbnails = mutableListOf()
                                                        }
                                                        val regionName = it.attr("name")
                                                        val region: Category
                                                        if (regionsByName.containsKey(regionName))
                                                            region = regionsByName[regionName]!!
                                                        else {
                                                            region =
                                                                Category(
                                                                    optGetValue(it, "id", null),
                                                                    optGetValue(it, "name", null)
                                                                )
                                                            region.displayName = optGetValue(
                                                                it,
                                                                "display-name",
                                                                region.name
                                                            )
                                                            region.slug = optGetValue(it, "slug", region.name)
                                                            region.order =
                                                                optGetValue(it, "order", "0").toInt()
                                                            region.serviceId = svc.id
                                                            regionsByName[regionName] = region
                                                        }
                                                        thumbnails!!.add(region)
                                                    }
                                                }
                                        }
                            }
                        }

                }

        }
    }

}
