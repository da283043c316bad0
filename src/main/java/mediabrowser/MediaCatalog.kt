package mediabrowser

import android.content.Context
import android.graphics.Bitmap
import android.support.v4.media.MediaMetadataCompat
import android.text.TextUtils
import androidx.core.graphics.drawable.toBitmap
import app.reader2.Page
import app.reader2.PageBounds
import app.publications.events.k8_2
import books.BookIssue
import bundles.IssueBundle
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.catalog.Newspaper
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import documents.IssueDocument
import app.reader.toolbar.DownloadEvent
import ep.odyssey.PdfDocument
import errors.ErrorReporter
import bus.EventBus
import feed.FeedRepository
import homefeed.HomeFeedLoader
import images.PageThumbnail
import images.ThumbnailUrlBuilder
import issues.LocalIssue
import issues.LocalIssueRepository
import java.text.SimpleDateFormat
import java.util.Comparator
import java.util.Date
import java.util.Locale
import app.database.NewspaperDao
import settings.SettingsStore

class MediaCatalog(
	val context: Context,
	newspaperDao: NewspaperDao,
	val repository: LocalIssueRepository,
	val mediaMapper: FeedRepository,
	val catalog: ServiceManager,
	val settingsStore: SettingsStore,
	val downloadManager: ErrorReporter,
	val statusProvider: ax.a_2) {

	val childCounts = mutableMapOf<String, Int>()
	val listeners = mutableMapOf<String, (Boolean) -> Unit>()
	val mediaListsById = mutableMapOf<String, List<MediaMetadataCompat>>()

	/**
	 * Locale.US keeps the eight-digit date part of media ids the same on every device locale.
	 */
	val dateFormat = SimpleDateFormat("yyyyMMdd", Locale.US)
	val homeFeed = HomeFeedLoader(catalog.getCurrentService(), HomeFeedSection("default"), "topstories", 100)
	val sectionIds = arrayOf("id_top_publications", "id_magazines", "id_newspapers", "id_my_library", "id_downloaded", "id_recent").toSet()

		/**
		 * Newest download first. Because the arguments are swapped, issues with no download date
		 * sort last.
		 */
		class IssueDateComparator : Comparator<LocalIssue> {

		override fun compare(i1: LocalIssue, i2: LocalIssue): Int {
			return compareValues(i2.downloadDate, i1.downloadDate)
		}
	}

	init {
		// The root starts in state 1, which records loading without notifying listeners.
		childCounts["/"] = 1

		val topMagazinesFilter = NewspaperFilters.createTopMagazinesFilter(NewspaperFilter.SortOption.Rate)
		val topMagazines = lx.r_2(newspaperDao.getNewspapers(topMagazinesFilter), RateListMapper(topMagazinesFilter))

		val topNewspaper = NewspaperFilters.createTopNewspapersFilter(NewspaperFilter.SortOption.Rate)
		val topNewspapers = lx.r_2(newspaperDao.getNewspapers(topNewspaper), FilterListMapper(topNewspaper))

		val downloads = yw.s_2.i(getDownloadedIssues())

		val favoritesFilter = NewspaperFilters.createFavoritesFilter(NewspaperFilter.SortOption.Date)
		val favorites = lx.r_2(newspaperDao.getNewspapers(favoritesFilter), DateListMapper(favoritesFilter))

		val combiner = SectionListsCombiner(this)
		val sections = yw.s_2
			.u(topMagazines, topNewspapers, downloads, favorites, k8_2(combiner))
			.p(ux.a_2.c)
			.j(zw.a_2.a())
		val sectionsObserver = fx.g_2(SectionsLoadedHandler(this), SectionsErrorHandler(this))
		sections.d(sectionsObserver)
		statusProvider.b(sectionsObserver)

		val bus = EventBus.instance
		// Only events whose issue is already downloaded rebuild the list.
		val completedDownloads = hx.k_2(bus.listen(DownloadEvent::class.java)) { event: DownloadEvent ->
			event.item.isDownloaded()
		}
		// Marks state 1 before rebuilding and 2 after, so listeners on id_downloaded fire once,
		// with true, after the new list is in place.
		val downloadUpdates = hx.s_2(completedDownloads) { _: DownloadEvent ->
			onDownloadsChanged(1, "id_downloaded")
			publishDownloads(getDownloadedIssues())
			onDownloadsChanged(2, "id_downloaded")
		}.n(ux.a_2.c)
		dx.b_2.b(hx.q_2.INSTANCE, "onSubscribe is null")
		val downloadObserver = ox.c_2(dx.a_2.d, dx.a_2.e, hx.q_2.INSTANCE)
		downloadUpdates.l(downloadObserver)
		statusProvider.b(downloadObserver)

		// Any repository change rebuilds the downloaded list, whatever the issue.
		val repositoryUpdates = hx.s_2(bus.listen(LocalIssueRepository.ChangedEvent::class.java)) { _: LocalIssueRepository.ChangedEvent ->
			onDownloadsChanged(1, "id_downloaded")
			publishDownloads(getDownloadedIssues())
			onDownloadsChanged(2, "id_downloaded")
		}.n(ux.a_2.c)
		dx.b_2.b(hx.q_2.INSTANCE, "onSubscribe is null")
		val repositoryObserver = ox.c_2(dx.a_2.d, dx.a_2.e, hx.q_2.INSTANCE)
		repositoryUpdates.l(repositoryObserver)
		statusProvider.b(repositoryObserver)
	}

	fun getDownloadedIssues(): ArrayList<LocalIssue> {
		val issues = repository.getIssues()
		val filteredIssues = ArrayList<LocalIssue>()
		for (item in issues) {
			// Bundles, books and issues that are not downloaded are left out.
			if (item !is IssueBundle && item !is BookIssue && item.isDownloaded()) {
				filteredIssues.add(item)
			}
		}
		return filteredIssues
	}

	fun publishDownloads(issues: List<LocalIssue>) {
		val radius = 8
		val options = a9.h_2()
			.D(r8.a0_2(radius), true)
			.C(RoundedBitmapTransform())

		// Replaces the whole downloaded list rather than merging into it.
		mediaListsById["id_downloaded"] = issues.sortedWith(IssueDateComparator()).map {
			// The media id is cid, "|" and the yyyyMMdd date, or cid and a trailing "|" when
			// undated.
			val lastDownloadsIssueDate = it.issueDate?.let { date -> dateFormat.format(date) } ?: ""
			val metadata = MediaMetadataCompat.b_2().apply {
				d(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, it.cid + "|" + lastDownloadsIssueDate)
				d(MediaMetadataCompat.METADATA_KEY_TITLE, it.title)
				d(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, formatSubtitle(context, it.issueDate, it.schedule))
				d(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, it.title)
				if (PdfDocument.isPDFSupported()) {
					if (it.isPdfAvailable() && it.isDownloaded()) {
						val page = Page(0)
						page.localIssue = it
						// A zero page size falls back to 600 by 1200.
						page.bounds = PageBounds(0, 0, if (it.pageWidth != 0) it.pageWidth else 600, if (it.pageHeight != 0) it.pageHeight else 1200)
						val thumbnail = IssueDocument(it, false)
						if (thumbnail.isAvailable()) {
							try {
								val bitmap = com.bumptech.glide.c_2.e(context).e().W(PageThumbnail(thumbnail, page, true)).i().K_2(options).a0(200, 200).get()
								b(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, bitmap)
							} catch (ex: Exception) {
								logging.Logger.e(ex)
								downloadManager.report(ex)
							}
						}
					}
				}
				c(1, "com.example.android.uamp.media.METADATA_KEY_UAMP_FLAGS")
			}.a()
			// State 1 only records the id and notifies no listener.
			metadata.b(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)?.let { mediaId ->
				onDownloadsChanged(1, mediaId)
			}
			metadata
		}
	}

	/**
	 * flags is a drawable resource id; 0 means no icon.
	 */
	fun createCategoryItem(flags: Int, title: Int, mediaId: String): MediaMetadataCompat {
		return MediaMetadataCompat.b_2().apply {
			d(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mediaId)
			if (flags != 0) {
				b(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON, context.getDrawable(flags)?.toBitmap())
			}
			d(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, context.getString(title))
		}.a()
	}

	fun createArticleItem(context: Context, categoryId: String, issue: Newspaper, transform: a9.h_2): MediaMetadataCompat {

		val request = ThumbnailUrlBuilder().build(categoryId, ThumbnailUrlBuilder.Params(
				cover_id = issue.cid,
				page = 1,
				issue_date = issue.issueDate,
				width = issue.width,
				height = issue.height,
				maxWidth = 200,
				maxHeight = 200
		))

		val lastDownloadsIssueDate = issue.issueDate?.let { date -> dateFormat.format(date) } ?: ""

		return MediaMetadataCompat.b_2().apply {
			d(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, issue.cid + "|" + lastDownloadsIssueDate)
			d(MediaMetadataCompat.METADATA_KEY_TITLE, issue.title)
			d(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, formatSubtitle(context, issue.issueDate, issue.schedule))
			d(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, issue.title)
			var bitmap: Bitmap? = null
			try {
				bitmap = com.bumptech.glide.c_2.e(context).e().X(request?.b.toString() + request?.c.toString()).K_2(transform).a0(200, 200).get()
			} catch (ex: Exception) {
				logging.Logger.e(ex)
				downloadManager.report(ex)
			}
			// Set even when loading failed, in which case it is null.
			b(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, bitmap)

			c(1, "com.example.android.uamp.media.METADATA_KEY_UAMP_FLAGS")
		}.a()
	}

	fun findMediaItem(mediaId: String): MediaMetadataCompat? {
		val predicate = { mediaItem: MediaMetadataCompat ->
			mediaItem.b(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) == mediaId
		}

		// Searches every list. A duplicate id returns the first match, and an unknown id returns
		// null.
		return mediaListsById.flatMap { it.value }.find { predicate(it) }
	}

	fun onDownloadsChanged(state: Int, id: String) {
		childCounts[id] = state
        // Only states 2 and 3 notify. The listener gets true for 2 and false for 3.
        if (state == 2 || state == 3) {
            synchronized(listeners) {
				listeners[id]?.invoke(state == 2)
            }
		}
	}

	companion object {

		@JvmStatic
		fun formatSubtitle(context: Context, date: Date?, s: String?): String {
			if (date == null) {
				return ""
			}
			return when {
				TextUtils.isEmpty(s) || Newspaper.schedulePattern.matcher(s!!).matches() -> SimpleDateFormat(context.getString(com.evsanor.pressreader.android.hc.R.string.date_format_1), Locale.getDefault()).format(date)
                else -> SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(date)
            }
		}
	}

}
