/*
 * Builds and caches MediaMetadataCompat lists for a media browser from the catalog database and
 * the local library, and keeps a numeric state per media id. On construction it loads top
 * magazines, top newspapers, downloaded issues and favorites, zips them into BrowseTreeBuilder and
 * passes the result to RootRefreshCallback on the main thread. Bus events for finished downloads
 * and library updates rebuild the id_downloaded list through publishDownloads, bracketed by
 * notifyStateChanged calls. findMediaItem looks entries up in the cached lists by media id, and a
 * listener stored under an id hears when that id reaches state 2 or 3. Every subscription goes
 * into the shared disposables, so disposing that container stops them.
 */
package mediabrowser

import android.content.Context
import android.graphics.Bitmap
import android.support.v4.media.MediaMetadataCompat
import android.text.TextUtils
import androidx.core.graphics.drawable.toBitmap
import app.reader2.Page
import app.reader2.IntRect as PageBounds
import bookitems.MyLibraryBookItem as BookIssue
import app.document.LibraryDocument as IssueBundle
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.catalog.CatalogIssue as Newspaper
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.createFavoritesFilter
import com.evsanor.pressreader.android.core.catalog.createTopMagazinesFilter
import com.evsanor.pressreader.android.core.catalog.createTopNewspapersFilter
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import app.pdf.ArticleImageLoader as IssueDocument
import app.reader.toolbar.DownloadEvent
import ep.odyssey.PdfDocument
import reporting.ErrorReporter
import bus.EventBus
import app.homefeed.CategoryFeedSource as HomeFeedLoader
import app.pdf.loader.PdfRenderKey as PageThumbnail
import app.access.UrlBuilder as ThumbnailUrlBuilder
import app.library.MyLibraryItem as LocalIssue
import app.library.MyLibraryCatalog as LocalIssueRepository
import java.text.SimpleDateFormat
import java.util.Comparator
import java.util.Date
import java.util.Locale
import app.database.NewspaperDao
import analytics3.CompositeAnalyticsTracker
import app.issue.loader.RadioRepository
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.observers.ConsumerSingleObserver
import io.reactivex.internal.operators.single.SingleMap
import io.reactivex.schedulers.Schedulers
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.evsanor.pressreader.android.core.catalog.CatalogIssue

class MediaCatalog(
	val context: Context,
	newspaperDao: NewspaperDao,
	val repository: LocalIssueRepository,
	val mediaMapper: RadioRepository,
	val catalog: ServiceManager,
	val analyticsService: CompositeAnalyticsTracker,
	val downloadManager: ErrorReporter,
	val disposables: CompositeDisposable) {

	/**
	 * State per media id: publishDownloads and the bus handlers set 1 before a list is built and 2
	 * after it.
	 */
	val mediaIdToIntPlaybackState = mutableMapOf<String, Int>()
	/**
	 * notifyStateChanged reads these callbacks inside synchronized(listeners).
	 */
	val listeners = mutableMapOf<String, (Boolean) -> Unit>()
	/**
	 * findMediaItem searches all of these lists, and publishDownloads replaces the id_downloaded
	 * entry whole.
	 */
	val mediaListsById = mutableMapOf<String, List<MediaMetadataCompat>>()

	/**
	 * Locale.US keeps the eight-digit date part of media ids the same whatever the device locale.
	 */
	val dateFormat = SimpleDateFormat("yyyyMMdd", Locale.US)
	val homeFeed = HomeFeedLoader(catalog.getCurrentService(), HomeFeedSection("default"), "topstories", 100)
	val sectionIds = arrayOf("id_top_publications", "id_magazines", "id_newspapers", "id_my_library", "id_downloaded", "id_recent").toSet()

		/**
		 * Arguments are swapped so compareValues sorts newest firstOpenDate first, which also puts
		 * issues with a null date last.
		 */
		class IssueDateComparator : Comparator<LocalIssue> {

		override fun compare(i1: LocalIssue, i2: LocalIssue): Int {
			return compareValues(i2.firstOpenDate, i1.firstOpenDate) // read from the download_date column
		}
	}

	init {
		// The root id is marked 1 before the loads start; construction returns before they finish.
		mediaIdToIntPlaybackState["/"] = 1

		val topMagazinesFilter = createTopMagazinesFilter(NewspaperFilter.SortOption.Rate)
		val topMagazines = SingleMap(newspaperDao.getNewspapers(topMagazinesFilter), RateListMapper(topMagazinesFilter))

		val topNewspaper = createTopNewspapersFilter(NewspaperFilter.SortOption.Rate)
		val topNewspapers = SingleMap(newspaperDao.getNewspapers(topNewspaper), FilterListMapper(topNewspaper))

		// Reads the repository right away during construction, unlike the three DAO queries, which
		// run when zip is subscribed on the io scheduler.
		val downloads = Single.just(getDownloadedIssues())

		val favoritesFilter = createFavoritesFilter(NewspaperFilter.SortOption.Date)
		val favorites = SingleMap(newspaperDao.getNewspapers(favoritesFilter), DateListMapper(favoritesFilter))

		val combiner = BrowseTreeBuilder(this)
		// zip emits only after all four sources succeed; any failure goes to ErrorLogger and
		// RootRefreshCallback is not called.
		val sections = Single
			.zip(topMagazines, topNewspapers, downloads, favorites, io.reactivex.functions.Function4 { m, n, l, f -> combiner(m, n, l, f) })
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
		val sectionsObserver = ConsumerSingleObserver(RootRefreshCallback(this), ErrorLogger(this))
		sections.subscribe(sectionsObserver)
		disposables.add(sectionsObserver)

		val bus = EventBus.instance
		// Events for items that do not yet report isDownloaded are dropped.
		val completedDownloads = bus.listen(DownloadEvent::class.java).filter { event: DownloadEvent ->
			event.item.isDownloaded()
		}
		// Each passing event rebuilds the whole downloaded list: state 1 on id_downloaded, then
		// publishDownloads, then state 2, which calls that id's listener with true.
		val downloadUpdates = completedDownloads.map { _: DownloadEvent ->
			notifyStateChanged(1, "id_downloaded")
			publishDownloads(getDownloadedIssues())
			notifyStateChanged(2, "id_downloaded")
		}.subscribeOn(Schedulers.io())
		// Results are ignored; ON_ERROR_MISSING sends any error to the RxJava global error
		// handler.
		val downloadObserver = downloadUpdates.subscribe(Functions.emptyConsumer(), Functions.ON_ERROR_MISSING)
		disposables.add(downloadObserver)

		// Library changes rebuild the downloaded list in the same three steps as finished
		// downloads.
		val repositoryUpdates = bus.listen(LocalIssueRepository.LibraryUpdatedEvent::class.java).map { _: LocalIssueRepository.LibraryUpdatedEvent ->
			notifyStateChanged(1, "id_downloaded")
			publishDownloads(getDownloadedIssues())
			notifyStateChanged(2, "id_downloaded")
		}.subscribeOn(Schedulers.io())
		val repositoryObserver = repositoryUpdates.subscribe(Functions.emptyConsumer(), Functions.ON_ERROR_MISSING)
		disposables.add(repositoryObserver)
	}

	/**
	 * Keeps downloaded items that are neither IssueBundle nor BookIssue, in repository order; an
	 * empty repository gives an empty list.
	 */
	fun getDownloadedIssues(): ArrayList<LocalIssue> {
		val issues = repository.getItems()
		val filteredIssues = ArrayList<LocalIssue>()
		for (item in issues) {
			if (item !is IssueBundle && item !is BookIssue && item.isDownloaded()) {
				filteredIssues.add(item)
			}
		}
		return filteredIssues
	}

	fun publishDownloads(issues: List<LocalIssue>) {
		val radius = 8
		val options = RequestOptions()
			.transform(RoundedCorners(radius), RoundedBitmapTransform())

		mediaListsById["id_downloaded"] = issues.sortedWith(IssueDateComparator()).map {
			// A missing issue date leaves nothing after the bar in the media id; createArticleItem
			// builds ids the same way.
			val lastDownloadsIssueDate = it.issueDate?.let { date -> dateFormat.format(date) } ?: ""
			val metadata = MediaMetadataCompat.Builder().apply {
				putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, it.cid + "|" + lastDownloadsIssueDate)
				putString(MediaMetadataCompat.METADATA_KEY_TITLE, it.title)
				putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, formatSubtitle(context, it.issueDate, it.schedule))
				putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, it.title)
				// Album art is tried only when PDF rendering is supported and the issue has a
				// downloaded PDF; otherwise the entry has no art.
				if (PdfDocument.isPDFSupported()) {
					if (it.isPdfAvailable() && it.isDownloaded()) {
						val page = Page(0)
						page.issueInfo = it
						// A zero stored width or height is replaced by 600 or 1200, so the render
						// key gets a nonzero size.
						page.bounds = PageBounds(0, 0, if (it.pageWidth != 0) it.pageWidth else 600, if (it.pageHeight != 0) it.pageHeight else 1200)
						val thumbnail = IssueDocument(it, false)
						if (thumbnail.isAvailable) {
							try {
								// get() blocks the calling thread until Glide finishes; a failure
								// is logged and reported and the entry is kept without art.
								val bitmap = Glide.with(context).asBitmap().load(PageThumbnail(thumbnail, page, true)).dontAnimate().apply(options).submit(200, 200).get()
								putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, bitmap)
							} catch (ex: Exception) {
								logging.Logger.e(ex)
								downloadManager.report(ex)
							}
						}
					}
				}
				putLong("com.example.android.uamp.media.METADATA_KEY_UAMP_FLAGS", 1)
			}.build()
			// Each built entry's media id gets state 1, which fires no listener.
			metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)?.let { mediaId ->
				notifyStateChanged(1, mediaId)
			}
			metadata
		}
	}

	/**
	 * flags is used as a drawable resource id for the icon, with 0 meaning none; title is a string
	 * resource id.
	 */
	fun createCategoryItem(flags: Int, title: Int, mediaId: String): MediaMetadataCompat {
		return MediaMetadataCompat.Builder().apply {
			putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mediaId)
			if (flags != 0) {
				putBitmap(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON, context.getDrawable(flags)?.toBitmap())
			}
			putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, context.getString(title))
		}.build()
	}

	/**
	 * Art comes from a 200x200 page-1 image URL built from categoryId and the issue, and a failed
	 * load stores a null bitmap.
	 */
	fun createArticleItem(context: Context, categoryId: String, issue: CatalogIssue, transform: RequestOptions): MediaMetadataCompat {

		val request = ThumbnailUrlBuilder().buildUrlParts(categoryId, ThumbnailUrlBuilder.Parameters(
				cid = issue.cid,
				page = 1,
				date = issue.issueDate,
				width = 200,
				height = 200
		))

		val lastDownloadsIssueDate = issue.issueDate?.let { date -> dateFormat.format(date) } ?: ""

		return MediaMetadataCompat.Builder().apply {
			putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, issue.cid + "|" + lastDownloadsIssueDate)
			putString(MediaMetadataCompat.METADATA_KEY_TITLE, issue.title)
			putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, formatSubtitle(context, issue.issueDate, issue.schedule))
			putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, issue.title)
			var bitmap: Bitmap? = null
			try {
				bitmap = Glide.with(context).asBitmap().load(request?.first.toString() + request?.second.toString()).apply(transform).submit(200, 200).get()
			} catch (ex: Exception) {
				logging.Logger.e(ex)
				downloadManager.report(ex)
			}
			putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, bitmap)

			putLong("com.example.android.uamp.media.METADATA_KEY_UAMP_FLAGS", 1)
		}.build()
	}

	fun findMediaItem(mediaId: String): MediaMetadataCompat? {
		val predicate = { mediaItem: MediaMetadataCompat ->
			mediaItem.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) == mediaId
		}

		// Searches every cached list in map insertion order and returns the first entry with an
		// equal media id, or null.
		return mediaListsById.flatMap { it.value }.find { predicate(it) }
	}

	/**
	 * Any state is recorded; only 2 and 3 call the id's listener, with true for 2 and false for 3.
	 */
	fun notifyStateChanged(state: Int, id: String) {
		mediaIdToIntPlaybackState[id] = state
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
				TextUtils.isEmpty(s) || Newspaper.SPECIAL_SCHEDULE_PATTERN.matcher(s!!).matches() -> SimpleDateFormat(context.getString(com.evsanor.pressreader.android.hc.R.string.date_format_1), Locale.getDefault()).format(date)
                else -> SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(date)
            }
		}
	}

}
