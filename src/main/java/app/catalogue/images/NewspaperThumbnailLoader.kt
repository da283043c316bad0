/*
 * Loads newspaper issue cover thumbnails with Glide. Each load method picks a service through
 * findThumbnailService, blocks to fetch that service's thumbnail base URL, and pairs it with the
 * query from buildThumbnailQuery in a ThumbnailItem. With no service, the URL is null. The
 * inherited width only changes the query.
 */
package app.catalogue.images

import android.app.Activity
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View
import app.billing.tasks.ServiceHolder
import app.di4.AppContainer
import app.glide.ThumbnailItem
import app.remote.ImageUrlFetcher
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import java.text.SimpleDateFormat
import java.util.Locale

open class NewspaperThumbnailLoader(private val newspaper: CatalogIssue) : LoadIssueThumbnailParams() {

    init {
        // Marks every instance as cacheable, including ones built through the secondary
        // constructor, since that constructor delegates here.
        cacheable = true
    }

    /**
     * Builds a minimal issue from the cid and issue date. serviceId stays unset when ServiceHolder
     * has no current service.
     */
    constructor(info: NewspaperInfo) : this(CatalogIssue().apply {
        cid = info.cid
        issueDate = info.issueDate
        ServiceHolder.getService()?.let { serviceId = it.id }
    })

    override fun loadThumbnail(view: View): RequestBuilder<Bitmap> {
        // Runs the service search and a blocking fetch of its thumbnail base URL on the calling
        // thread.
        val thumbnailUrl = findThumbnailService()?.let { service ->
            ImageUrlFetcher.fetchThumbnailUrls(service)
                .blockingGet() as String?
        }

        return Glide.with(view)
            .asBitmap()
            .load(ThumbnailItem.create(thumbnailUrl, buildThumbnailQuery()))
    }

    fun loadThumbnailForWidth(width: Int, view: View): RequestBuilder<Bitmap> {
        val thumbnailUrl = findThumbnailService()?.let { service ->
            ImageUrlFetcher.fetchThumbnailUrls(service)
                .blockingGet() as String?
        }

        var request = Glide.with(view)
            .asBitmap()
            .load(ThumbnailItem.create(thumbnailUrl, buildThumbnailQuery()))

        // With a positive width, Glide also gets a thumbnail request whose query comes from a
        // clone with that width set, so it carries a width parameter. The main request's query is
        // built from this instance as is.
        if (width > 0) {
            request = request.thumbnail(
                Glide.with(view)
                    .asBitmap()
                    .load(
                        ThumbnailItem.create(
                            thumbnailUrl,
                            (clone() as NewspaperThumbnailLoader)
                                .also { it.width = width }
                                .buildThumbnailQuery(),
                        ),
                    ),
            )
        }
        return request
    }

    fun loadThumbnailFromActivity(activity: Activity): RequestBuilder<Bitmap> {
        val thumbnailUrl = findThumbnailService()?.let { service ->
            ImageUrlFetcher.fetchThumbnailUrls(service)
                .blockingGet() as String?
        }

        return Glide.with(activity.baseContext)
            .asBitmap()
            .load(ThumbnailItem.create(thumbnailUrl, buildThumbnailQuery()))
    }

    // Prefers a service that carries this issue (or one of its supplements) for the same date.
    fun findThumbnailService(): Service? {
        // Sorts a copy of the issue's services with sortWithPreferred, so the issue's own list is
        // not reordered.
        val services = AppContainer.getInstance()
            .dataStorageNotifier
            .run {
                ArrayList(newspaper.services as List<Service>)
                    .also { sortWithPreferred(null, it) }
            }

        val thumbnailService = ArrayList<Service>()
        // First pass: a service whose id and date match the issue or a supplement is returned at
        // once if its thumbnail URL is non-empty. Otherwise it is dropped from both passes.
        // Services with no match, or all services when the issue has no date, go to the fallback
        // list.
        SEARCH_LOOP@ for (service in services) {
            val issueDate = newspaper.issueDate
            if (issueDate != null && service != null) {
                val allIssues = buildList {
                    add(newspaper)
                    if (!newspaper.supplements.isNullOrEmpty()) {
                        addAll(newspaper.supplements)
                    }
                }

                for (catalogIssue in allIssues) {
                    if (issueDate == catalogIssue.issueDate && service.id == catalogIssue.serviceId) {
                        if (!TextUtils.isEmpty(ImageUrlFetcher.fetchThumbnailUrls(service).blockingGet() as String?)) {
                            return service
                        }
                        continue@SEARCH_LOOP
                    }
                }
            }
            thumbnailService.add(service)
        }

        // Returns the first fallback service with a non-empty URL. For example, with services [A,
        // B] and the issue on B, B is tried first, and A only if B's URL is empty.
        for (service in thumbnailService) {
            if (!TextUtils.isEmpty(ImageUrlFetcher.fetchThumbnailUrls(service).blockingGet() as String?)) {
                return service
            }
        }
        return null
    }

    /**
     * For example, cid x1, version 3, no date, an empty expunge version and zero width give
     * "?cid=x1&page=1&v=3". A date adds "&date=" formatted as yyyyMMdd in the default time zone.
     */
    fun buildThumbnailQuery(): String {
        val issueDate = newspaper.issueDate

        return buildString {
            append("?cid=")
            append(newspaper.cid)
            append("&page=")
            append(1)
            if (issueDate != null) {
                append("&date=")
                append(SimpleDateFormat("yyyyMMdd", Locale.US).format(issueDate))
            }
            append("&v=")
            append(newspaper.issueVersion)
            if (!TextUtils.isEmpty(newspaper.expungeVersion)) {
                append("&ver=")
                append(newspaper.expungeVersion)
            }
            if (width > 0) {
                append("&width=")
                // Sends the width rounded by ImageSizes.forWidth, not the raw width.
                append(if (width > 0) ImageSizes.forWidth(width) else Integer.MIN_VALUE)
            }
        }
    }
}
