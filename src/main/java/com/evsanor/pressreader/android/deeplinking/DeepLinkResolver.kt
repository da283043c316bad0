/*
 * Turns an incoming deep-link Uri into a DeepLinkItem naming the screen or action to open,
 * delivered as a Single of DeepLinkResult. An https link is first rewritten by the universal-link
 * mapper, and a pr_link parameter is unwrapped. The normalized path and query are then matched
 * against a chain of cases. Language, exit-button and wakelock parameters are applied to the
 * shared AppConfiguration as side effects. findIssueItem is shared by the order/open and purchase
 * cases to choose between opening a local issue, the library or a new order. A HotSpot result runs
 * the access use case before it is emitted.
 */
package com.evsanor.pressreader.android.deeplinking

import access.ApplyRadianAccessUseCase
import android.net.Uri
import android.text.TextUtils
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter.BooksFilter as Options
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter.BooksFilter.Type as Section
import com.evsanor.pressreader.android.core.catalog.createBooksFilter
import com.evsanor.pressreader.android.hc.R
import common.DeepLinkResult
import app.access.StringResolver
import app.factories.AppConfiguration
import io.reactivex.internal.operators.completable.CompletableToSingle
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import app.library.MyLibraryCatalog
import app.library.MyLibraryItem
import io.reactivex.internal.operators.single.SingleFlatMap
import io.reactivex.schedulers.Schedulers
import io.reactivex.internal.operators.single.SingleMap
import logging.Logger
import app.deeplink.DeepLinkResolver as UniversalLinkMapper
import util.TextUtil
import io.reactivex.Single
/**
 * appConfiguration is both read (access flags, hotspot, subscription and reader settings) and
 * mutated here (locale, reader, share and access settings). Its save() is only called in the
 * language step.
 */
class DeepLinkResolver(
    @JvmField val appConfiguration: AppConfiguration,
    @JvmField val myLibraryCatalog: MyLibraryCatalog,
    @JvmField val resourcesManager: StringResolver,
    @JvmField val serviceManager: ServiceManager,
    @JvmField val applyRadianAccessUseCase: ApplyRadianAccessUseCase
) {

    /** The link a bundle carries (its first Uri value; locale and app id are taken by the link's own query). */
    fun resolve(args: android.os.Bundle, locale: String, appId: String): Single<DeepLinkResult<DeepLinkItem?>> =
        resolveDeepLink(args.keySet().asSequence().map { args.get(it) }.filterIsInstance<Uri>().firstOrNull())

    /**
     * A null Uri yields a Single of an empty DeepLinkResult. Otherwise nothing is resolved until
     * subscription, and downstream observers receive the result on the io scheduler.
     */
    fun resolveDeepLink(deepLinkUri : Uri?): Single<DeepLinkResult<DeepLinkItem?>> {

        return deepLinkUri ?. let { link ->
            Logger.tag("DeepLinking")
            Logger.d("deepCommandUri: $link")
            // Only https links go through the universal-link mapper, which must produce a Single
            // of the Uri to resolve. Every other scheme is resolved as given.
            val source: Single<Uri> = if (link.scheme == "https") {
                // universal link
                val universalLinkMapper = UniversalLinkMapper(this)
                @Suppress("UNCHECKED_CAST")
                SingleFlatMap(Single.just(link)) { universalLinkMapper.invoke(it) as Single<Uri> }
            } else {
                Single.just(link)
            }
            val mapped = SingleMap(source) { uri ->
                    var item : DeepLinkItem? = null
                    val accessFlags = appConfiguration.accessFlags
                    // startup is captured once before any branch runs. So when the "shared" case
                    // sets restricted to true later in this same call, the fallback block is still
                    // evaluated with the earlier value.
                    val startup = !accessFlags.restricted
                    val readerSettings = appConfiguration.readerSettings

                    var uri = uri

                    uri.takeIf { !TextUtils.isEmpty(it.getQueryParameter("pr_link")) } ?. let {
                        val pressReaderLinksUrl = it.getQueryParameter("pr_link")
                        uri = pressReaderLinksUrl?.takeIf { it.contains("://") } ?. let { Uri.parse(it) }
                            ?: Uri.parse("${it.scheme}://${it.host}/${pressReaderLinksUrl}")
                    }

                    // Path matching below uses the normalized form, so "/books/" and "books"
                    // compare equal. An empty or missing path becomes "", which matches no named
                    // case.
                    val path = uri.normalizePath() ?: ""

                    // A jwt parameter wins over token, and either one wins over every path-based
                    // case. Both produce a HotSpot item, which triggers the access use case at the
                    // end.
                    if (!TextUtils.isEmpty(uri.getQueryParameter("jwt"))) {
                        item = DeepLinkItem.HotSpot(uri.getQueryParameter("jwt"))
                    } else if (!TextUtils.isEmpty(uri.getQueryParameter("token"))) {
                        item = DeepLinkItem.HotSpot(uri.getQueryParameter("token"))
                    } else if ("download".equals(path, ignoreCase = true)) {
                        item = DeepLinkItem.MyLibrary(
                            cid = uri.getQueryParameter("cid"),
                            date = uri.getQueryParameter("date"),
                            reloadCatalog = "1" == uri.getQueryParameter("reloadCatalog")
                        )
                    } else if ("order".equals(path, ignoreCase = true) ||
                        ("open".equals(path, ignoreCase = true) && TextUtils.isEmpty(
                            uri.getQueryParameter("article_id")
                        ))
                    ) {
                        // Reached for "order", or for "open" without an article_id. A document-id
                        // is looked up in the local library under the doc_id_ prefix.
                        var documentId = uri.getQueryParameter("document-id")
                        if (documentId != null) {
                            documentId = "doc_id_$documentId"
                            val issue = myLibraryCatalog.findByIssueId(documentId)
                            if (issue != null) {
                                item = DeepLinkItem.Reader(issue.rowId)
                            } else {
                                // The unprefixed document id is passed on when the issue is not in
                                // the library.
                                item =
                                    DeepLinkItem.PublicationsWithDocument(uri.getQueryParameter("document-id"))
                            }
                        } else {
                            // cid falls back to spcontentid. A missing date becomes "", which
                            // findIssueItem treats as no date and so resolves to a new order.
                            val cid = uri.getQueryParameter("cid")
                                ?: uri.getQueryParameter("spcontentid")
                            val date = uri.getQueryParameter("date") ?: ""
                            item = findIssueItem(
                                cid,
                                date,
                                uri.getQueryParameter("forceDownload"),
                                uri.getQueryParameter("reloadCatalog")
                            )
                        }
                    } else if ("publications".equals(path, ignoreCase = true)) {
                        var country: String? = null
                        var region: String? = null
                        var productType: String? = null
                        var language: String? = null
                        var category: String? = null
                        // fields collects the catalog column name for each recognized filter, in
                        // the order the query names are iterated. Unrecognized keys add nothing,
                        // so no filters gives an empty list.
                        val fields = mutableListOf<String>()
                        for (key in uri.queryParameterNames) {
                            when (key) {
                                "country" -> {
                                    fields.add("countrycode")
                                    country = uri.getQueryParameter(key)
                                    continue
                                }

                                "region" -> {
                                    fields.add("region")
                                    region = uri.getQueryParameter(key)
                                    continue
                                }

                                "type" -> {
                                    fields.add("publication_type")
                                    productType = uri.getQueryParameter(key)
                                    continue
                                }

                                "language" -> {
                                    fields.add("language_iso_code")
                                    language = uri.getQueryParameter(key)
                                    continue
                                }

                                "category" -> {
                                    fields.add("category")
                                    category = uri.getQueryParameter(key)
                                    continue
                                }
                            }
                        }
                        val reloadCatalog: Boolean = "1" == uri.getQueryParameter("reloadCatalog")
                        item = DeepLinkItem.PublicationsCatalog(
                            country,
                            region,
                            productType,
                            language,
                            category,
                            reloadCatalog,
                            fields
                        )
                    } else if (path.startsWith("books", ignoreCase = true)) {
                        // Segments are read from the raw Uri. One segment with no query is the
                        // default books list, and a second segment with no query is taken as a
                        // book id. Anything with query parameters becomes a filtered list.
                        val segments = uri.pathSegments
                        if (segments.size == 1 && uri.queryParameterNames.isEmpty()) {
                            item = DeepLinkItem.BooksList.DEFAULT
                        } else if (segments.size == 2 && uri.queryParameterNames.isEmpty()) {
                            item = DeepLinkItem.BookDetails(segments[1])
                        } else {
                            // Non-numeric or missing author, category, series and publisher values
                            // become null rather than failing the link.
                            val authorId = uri.getQueryParameter("author")?.toIntOrNull()
                            val queryValue = uri.getQueryParameter("section")
                            // An unknown section value falls back to ALL, the same as a missing
                            // one.
                            val section: Section = when (queryValue) {
                                null -> Section.ALL
                                "recently-added" -> Section.JUST_ADDED
                                "recently-released" -> Section.NEWS_RELEASES
                                "featured" -> Section.FEATURED
                                else -> Section.ALL
                            }
                            // ALL, and any section not listed, gets the generic books title.
                            val resId = when (section) {
                                Section.FEATURED -> R.string.featured
                                Section.NEWS_RELEASES -> R.string.new_releases
                                Section.JUST_ADDED -> R.string.just_added
                                else -> R.string.books
                            }

                            val title = resourcesManager.resolveString(resId)
                            val categoryId = uri.getQueryParameter("category")?.toIntOrNull()
                            val seriesId = uri.getQueryParameter("series")?.toIntOrNull()
                            // This value is set only when an author id was given, and is null
                            // otherwise.
                            val publicationApiId = if (authorId != null) "A01" else null
                            val publisherId = uri.getQueryParameter("publisher")?.toIntOrNull()

                            val options = Options(
                                section, categoryId, publicationApiId, authorId, seriesId,
                                publisherId
                            )
                            val filter = createBooksFilter(title, options)
                            item = DeepLinkItem.PublicationsList(filter)
                        }
                    } else if ("search".equals(path, ignoreCase = true)) {
                        val query = uri.getQueryParameter("term") ?: ""
                        item = DeepLinkItem.Search(initialQuery = query)
                    } else if ("find-hotspot".equals(path, ignoreCase = true) ||
                        "findhotspot".equals(path, ignoreCase = true)
                    ) {
                        item = DeepLinkItem.FindHotspot.DEFAULT
                    } else if ("open".equals(path, ignoreCase = true)) {
                        // An "open" link without article_id was already taken by the order case
                        // above, so here article_id is always present.
                        item = uri.getQueryParameter("article_id")
                            ?. let { DeepLinkItem.Newsfeed(articleId = it) }
                    }

                    // These paths are tried only when nothing matched above and access was not
                    // restricted at the start of this call.
                    if (item == null && startup) {
                        val path = uri.normalizePath() ?: ""
                        val cyveVanEnabled = appConfiguration.hotspotSettings.mapEnabled
                        // A hotspot map link yields nothing when the map setting is off, leaving
                        // item null for the later fallbacks. The bounds are passed on as raw
                        // strings.
                        if ("hotspot_map".equals(path, ignoreCase = true) && cyveVanEnabled) {
                            val searchString = uri.getQueryParameter("search")
                            val northEastLatitudeString = uri.getQueryParameter("northEastLat")
                            val northEastLongitudeString = uri.getQueryParameter("northEastLng")
                            val southWestLatitudeString = uri.getQueryParameter("southWestLat")
                            val southWestLongitudeString = uri.getQueryParameter("southWestLng")
                            item = DeepLinkItem.CyveVan(
                                searchString, northEastLatitudeString, northEastLongitudeString,
                                southWestLatitudeString, southWestLongitudeString
                            )
                        } else if ("channel".equals(path, ignoreCase = true)) {
                            val bookmarkId = uri.getQueryParameter("bookmarkId")
                            item = DeepLinkItem.Newsfeed(
                                mode = "Bookmarks",
                                bookmarkId = bookmarkId
                            )
                        } else if ("sign-in".equals(path, ignoreCase = true)) {
                            // When a user is already signed in, the sign-in link produces no item.
                            if (!serviceManager.isSignedIn) {
                                val userName = uri.getQueryParameter("user-name")
                                val password = uri.getQueryParameter("password")
                                val server = uri.getQueryParameter("server")
                                val authKey = uri.getQueryParameter("authKey")
                                val newUser = "1" == uri.getQueryParameter("isNewUser")
                                val provider = uri.getQueryParameter("provider")
                                item = DeepLinkItem.Authorization(
                                    newUser, userName, password,
                                    server, provider, authKey
                                )
                            }
                        } else if ("shared".equals(path, ignoreCase = true)) {
                            // "shared" produces no item. It only switches the reader into an
                            // unrestricted-navigation shared mode, so the purchase fallback below
                            // can still run for the same link.
                            accessFlags.restricted = true
                            readerSettings.hideNavigation = false
                            readerSettings.allowSwipe = true
                            val shareSettings = appConfiguration.shareSettings
                            shareSettings.enabled = true
                            shareSettings.hideToolbar = false
                            shareSettings.hideMenu = false
                            shareSettings.keepScreenOn = false
                        } else if ("issue_gift".equals(path, ignoreCase = true)) {
                            val bookmarkId = uri.getQueryParameter("bookmarkId")
                            val cid = uri.getQueryParameter("campaignId")
                            val prefix = uri.getQueryParameter("cid")
                            item = DeepLinkItem.Gift(prefix, bookmarkId, cid)
                        } else if ("news_feed" == path) {
                            // news_feed is compared case-sensitively, unlike the other paths.
                            // fromWidget defaults to false when absent.
                            val itemId = uri.getQueryParameter("articleId")
                            val fromWidget = uri.getBooleanQueryParameter("fromWidget", false)
                            item = DeepLinkItem.Newsfeed(
                                articleId = itemId,
                                fromWidget = fromWidget
                            )
                        } else if ("open-web-page".equals(path, ignoreCase = true)) {
                            var pageUrl = uri.getQueryParameter("url")
                            item = DeepLinkItem.WebPage(url = pageUrl)
                        } else if ("campaign".equals(path, ignoreCase = true)) {
                            val campaignId: String? = uri.getQueryParameter("id")
                            item = DeepLinkItem.CampaignLanding(campaignId = campaignId)
                        } else if ("premiumtrial-details".equals(
                                path,
                                ignoreCase = true
                            ) || "premiumtrial-try".equals(path, ignoreCase = true)
                        ) {
                            // The normalized path itself tells the trial screen which of the two
                            // variants was requested.
                            item = DeepLinkItem.StartTrial(trialPath = path)
                        } else if ("iap-purchase".equals(
                                path,
                                ignoreCase = true
                            ) && TextUtil.isNotEmpty(uri.getQueryParameter("product-id"))
                        ) {
                            // The empty-product check in the condition means a purchase item
                            // always has a product id.
                            item = DeepLinkItem.IapPurchase(uri.getQueryParameter("product-id"))
                        }
                    }
                    // The last fallback matches on the host, not the path, and applies only when
                    // access is allowed and the subscription is active. cid falls back to maincid,
                    // and order is the force flag.
                    if (item == null) {
                        if (accessFlags.allowed) {
                            if (appConfiguration.subscription.isActive && "purchase" == uri.getHost()) {
                                val cid = uri.getQueryParameter("cid")
                                    ?: uri.getQueryParameter("maincid")
                                val date = uri.getQueryParameter("date") ?: ""
                                val forceOrder = uri.getQueryParameter("order")
                                val reloadCatalog = uri.getQueryParameter("reloadCatalog")
                                item = findIssueItem(cid, date, forceOrder, reloadCatalog)
                            }
                        }
                    }

                    var languageDeepLink: String?

                    languageDeepLink = uri.getQueryParameter("language")
                    // These settings are applied whatever item was chosen. An empty language
                    // clears the locale, and any present value is saved.
                    if (languageDeepLink != null) {
                        if (TextUtils.isEmpty(languageDeepLink)) {
                            appConfiguration.locale = null
                        } else {
                            // "fr-CA" becomes Locale("fr", "CA"). A value starting with "-" has
                            // pos 0 and is used whole as the language.
                            val pos = languageDeepLink.indexOf("-")
                            if (pos > 0) {
                                appConfiguration.locale =
                                    Locale(
                                        languageDeepLink.substring(0, pos),
                                        languageDeepLink.substring(pos + 1)
                                    )
                            } else {
                                appConfiguration.locale = Locale(languageDeepLink)
                            }
                        }
                        appConfiguration.save()
                    }

                    // The same variable is reused for the exit button text, which is applied only
                    // when non-empty.
                    languageDeepLink = uri.getQueryParameter("exit_button")
                    if (!TextUtils.isEmpty(languageDeepLink)) {
                        readerSettings.exitButtonText = languageDeepLink
                    }
                    languageDeepLink = uri.getQueryParameter("wakelock")
                    // Only the exact value "on" turns keep-screen-on on. Nothing here turns it
                    // off.
                    if ("on" == languageDeepLink) {
                        // The screen flag the shell's activities read (IdleTimeoutActivity).
                        appConfiguration.readerConfig.keepScreenOn = true
                    }

                    DeepLinkResult<DeepLinkItem?>(item)
                }
            // For a HotSpot item, the token is handed to the access use case, and the original
            // result is emitted only after that Completable finishes. If it fails, the error
            // propagates. Every other result passes through unchanged.
            SingleFlatMap(mapped) { result ->
                    result.item ?. takeIf {
                        it is DeepLinkItem.HotSpot
                    } ?. let {
                        CompletableToSingle(
                            applyRadianAccessUseCase.execute((it as DeepLinkItem.HotSpot).radiantAccessToken),
                            null,
                            result
                        )
                    } ?: Single.just(result)
                }.observeOn(Schedulers.io())
        } ?: Single.just(DeepLinkResult())
    }

    /**
     * Builds the item for an issue link. A library issue that is pending download opens in the
     * reader, any other library issue opens My Library, and anything not found becomes a new
     * order. forceOrder and reloadCatalog count as true only when equal to "1".
     */
    fun findIssueItem(
        cid: String?,
        date: String?,
        forceOrder: String?,
        reloadCatalog: String?
    ): DeepLinkItem {
        var item: DeepLinkItem
        var issue: MyLibraryItem? = null
        val forceDownload = "1" == forceOrder
        val containsPendingDownload: Boolean = "1" == reloadCatalog

        var parsedDate: Date? = null
        // Slashes and dashes are stripped first, so "2022-05-12" and "2022/05/12" both parse as
        // 20220512. A parse failure is logged and leaves parsedDate null.
        if (!TextUtils.isEmpty(date)) {
            try {
                // pressreader://open/?cid=9715059&date=20220512
                parsedDate =
                    SimpleDateFormat(
                        "yyyyMMdd",
                        Locale.US
                    ).parse(
                        date?.replace("/", "")?.replace("-", "")
                    )
            } catch (throwable: Throwable) {
                Logger.e(throwable)
            }
        }

        // A lookup needs both a cid and a parsed date. Without either, issue stays null and the
        // result is a NewOrder.
        if (!TextUtils.isEmpty(cid) && parsedDate != null) {
            issue = myLibraryCatalog.findByPrefixAndDate(cid!!, parsedDate)
        }

        // The original date text, separators included, is passed to the items rather than the
        // parsed Date.
        if (issue != null && issue.isDownloadPending) {
            item = DeepLinkItem.Reader(issue.rowId)
        } else if (issue != null && !issue.isDownloadPending) {
            item = DeepLinkItem.MyLibrary(
                cid = cid,
                date = date,
                forceDownload = forceDownload,
                reloadCatalog = containsPendingDownload
            )
        } else {
            // A null date becomes "" here, because NewOrder takes a non-null date.
            item = DeepLinkItem.NewOrder(
                cid = cid,
                date = date.orEmpty(),
                forceDownload = forceDownload,
                reloadCatalog = containsPendingDownload
            )
        }
        return item
    }

    companion object {
        /**
         * Strips every "google_index" occurrence and every slash. "/google_index/books/" becomes
         * "books", and "/a/b" becomes "ab". An empty path is returned as "", and a null path stays
         * null.
         */
        @JvmStatic
        fun Uri.normalizePath(): String? {
            return path?.takeIf { it.isNotEmpty() }?.let {
                it.replace("google_index", "").replace("/", "")
            } ?: path
        }
    }
}
