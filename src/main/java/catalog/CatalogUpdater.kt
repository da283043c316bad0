/*
 * Keeps one service's stored newspaper catalog current. Construction calls refreshIfStale, which
 * uses stored timestamps, the app language and the update interval to choose between a full
 * loadCatalog, an items-only loadItems, or nothing. loadCatalog zips the parsed catalog with a
 * subscription refresh and, for online services, with loadItems. For online services loadItems
 * ends in fetchLatestIssues, and saveItems writes issue dates into the newspapers table. The
 * volatile flags catalogLoading and itemsLoading stop a second load from starting while one runs.
 * Both subscriptions made here go into disposables, which clearCatalog disposes before deleting
 * the service's rows.
 */
package catalog

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.text.TextUtils
import android.util.Log

import app.access.NetworkUtils
import app.actions.CallbackRunnable
import app.actions2.BackgroundFetchCallable
import app.actions2.ErrorHandler
import app.actions2.MappingFunction
import app.talverex.MiscCallbacks
import app.billing.tasks.ServiceHolder
import app.book.repository.CallbackConsumer
import app.catalog.ErrorAdapter
import app.color.BoundAction
import app.database.DbQueries
import app.database.NewspaperDao
import app.database.NewspaperSupplementTable
import app.di4.AppContainer
import app.events.EventCenter
import app.functions.ResultCombiner
import text.BidiTextHelper as PreferenceHelper
import app.reader.toolbar.ItemsSavedEvent
import app.reader.trial.EventHandler
import app.remote.CatalogItemsParser
import app.remote.CommonUtils
import app.remote.LatestIssuesFetcher
import app.subscription.SubscriptionManager
import app.tasks2.UiUpdateRunnable
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.analytics.customprofiles.ProfileMapper2
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import com.evsanor.pressreader.android.core.net.ServiceRequest
import data.recent.RecentOrdersDao
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Function
import io.reactivex.internal.observers.ConsumerSingleObserver
import io.reactivex.internal.operators.single.SingleFlatMap
import io.reactivex.internal.operators.single.SingleFromCallable
import io.reactivex.internal.operators.single.SingleMap
import io.reactivex.schedulers.Schedulers
import handlers.ListHandler
import java.util.Date
import java.util.LinkedList
import java.util.Locale

class CatalogUpdater(@JvmField val service: Service, force: Boolean) : ListHandler {
	/**
	 * Null means not yet checked. Otherwise it holds the result of hasNewspapers, so true means no
	 * newspaper row exists for this service. clearCatalog and the restricted branch of loadCatalog
	 * set it directly.
	 */
	@JvmField
	var catalogCached: Boolean? = null

	/**
	 * Set by loadItems and cleared by saveItems. While it is set, loadItems returns an empty list
	 * instead of starting a second fetch.
	 */
	@Volatile
	@JvmField
	var itemsLoading = false

	@Volatile
	@JvmField
	var catalogLoading = false

	/**
	 * Set when clearCatalog is called during a catalog load, in which case nothing is deleted. It
	 * is cleared when a deletion goes ahead.
	 */
	@Volatile
	@JvmField
	var updatePending = false

	/**
	 * Once set by clearCatalog, it stops scheduleLoad and the no-network retry in loadCatalog.
	 */
	@JvmField
	var deleting = false

	@JvmField
	val disposables = CompositeDisposable()

	/**
	 * This runs after the property initializers above, so disposables already exists when
	 * refreshIfStale adds observers to it. Moving those properties below this block would leave
	 * disposables null here.
	 */
	init {
		refreshIfStale(force)
	}

	/**
	 * Removes the service's rows from the passed database without opening a transaction of its
	 * own. Unlike clearCatalog, it leaves bundles, newspapers_to_bundles, newspapers_latest_date,
	 * recent orders and the update-date preference untouched.
	 */
	fun deleteServiceData(database: SQLiteDatabase) {
		AppContainer.getInstance().sessionStore
		val keys = arrayOfNulls<String>(1)

		database.delete("newspapers_to_countries", "newspaper_service_id=" + service.id, null)

		AppContainer.getInstance().pushService.get().deleteForService(service.id, database)

		AppContainer.getInstance().newspaperDao
		database.delete("newspapers", "service_id=" + service.id, null)
		database.delete("newspaper_group", "service_id=" + service.id, null)
		database.delete("countries", "service_id=" + service.id, null)
		NewspaperSupplementTable.deleteByServiceId(service.id, database)
		keys[0] = service.id.toString()
		database.delete("categories", "service_id=?", keys)
	}

	fun clearCatalog() {
		// After dispose, a CompositeDisposable disposes every observer added later at once. This
		// includes the ones that loadCatalog and refreshIfStale add afterwards.
		disposables.dispose()

		if (catalogLoading) {
			updatePending = true
			return
		} else {
			deleting = true
			updatePending = false
		}

		val db = AppContainer.getInstance().dbHelper.getDatabase()
		if (db != null) {
			// All deletes share one transaction, so an exception in any of them rolls back every
			// delete before it, and catalogCached is not set.
			try {
				db.beginTransaction()
				AppContainer.getInstance().newspaperDao
				db.delete("newspapers", "service_id=" + service.id, null)
				AppContainer.getInstance().sessionStore
				db.delete("newspapers_to_countries", "newspaper_service_id=" + service.id, null)
				db.delete("countries", "service_id=" + service.id, null)
				NewspaperSupplementTable.deleteByServiceId(service.id, db)
				db.delete("categories", "service_id=?", arrayOf(service.id.toString()))
				db.delete("bundles", "service_id=?", arrayOf(service.id.toString()))
				db.delete("newspapers_to_bundles", "service_id=" + service.id, null)
				db.delete("newspaper_group", "service_id=" + service.id, null)

				AppContainer.getInstance().pushService.get().deleteForService(service.id, db)

				val serviceId = service.id
				// This has its own try so that a failure on this table is only logged and the
				// other deletes can still commit.
				try {
					db.delete("newspapers_latest_date", "service_id=?", arrayOf(serviceId.toString()))
				} catch (ex: Exception) {
					logging.Logger.e(ex)
				}

				RecentOrdersDao.deleteByServiceId(service.id, db)

				db.setTransactionSuccessful()
				AppContainer.getInstance().dbHelper.onDataChanged()

				catalogCached = true
			} catch (ex: Exception) {
				logging.Logger.tag("Catalog")
				logging.Logger.e(ex)
			} finally {
				db.endTransaction()
			}
		}

		// Removing the stamp makes refreshIfStale read 0 as the last update, so the next call
		// always takes the full-load branch.
		AppContainer.getInstance().settings.prefs.edit()
				.remove("CatalogUpdateDate_" + service.id)
				.apply()
	}

	// Returns true when no newspaper of this service is stored.
	fun hasNewspapers(): Boolean {
		if (catalogCached == null) {
			AppContainer.getInstance().newspaperDao
			val ids = arrayOf(service.id)
			val cursor = DbQueries.rawQuery(StringBuilder("SELECT EXISTS(SELECT 1 FROM newspapers WHERE ")
					.append(NewspaperDao.buildInClause(ids, "service_id")).append(" LIMIT 1)").toString(), null)
			var empty = false
			if (cursor != null) {
				try {
					// EXISTS yields 1 or 0. A null cursor or a cursor with no row leaves empty as
					// false.
					if (cursor.moveToNext() && cursor.getLong(0) != 1L) {
						empty = true
					}
				} finally {
					cursor.close()
				}
			}
			catalogCached = empty
		}

		return catalogCached!!
	}

	fun scheduleLoad() {
		if (deleting) return

		if (catalogLoading) {
			CommonUtils.initMainHandler()
			// Catalog loading is still running, so the call is handed to the main handler after
			// 100 ms instead of starting a parallel load.
			CommonUtils.mainHandler!!.postDelayed(CallbackRunnable(5, this), 100)
		} else {
			loadCatalog()
		}
	}

	fun loadCatalog() {
		// Catalog loading is disabled, do nothing
		if (AppContainer.getInstance().appInfo.features.restrictCatalog && !ServiceHolder.getInstance().catalogAllowed) {
			Log.v("Catalog", "Skip Catalog loading")
			catalogLoading = false
			catalogCached = false
			itemsLoading = false
			return
		}

		if (catalogLoading) return

		// With no network, UiUpdateRunnable(4, this) is posted after 60000 ms (one minute), unless
		// a deletion has started.
		if (!NetworkUtils.checkNetworkState()) {
			if (!deleting) {
				CommonUtils.initMainHandler()
				CommonUtils.mainHandler!!.postDelayed(UiUpdateRunnable(4, this), 60000L)
			}
			return
		}

		// This is set before the chain is built, so a concurrent call returns early at the check
		// above.
		catalogLoading = true

		val parser = CategoryParser(this)
		val catalogLoader: Single<*> = if (AppContainer.getInstance().appInfo.features.restrictCatalog && !ServiceHolder.getInstance().catalogAllowed) {
			Log.v("CatalogXmlLoader", "Skip Catalog loading")
			Single.just(ArrayList<CatalogIssue>())
		} else {
			val bgFetchSingle = SingleFromCallable(BackgroundFetchCallable(1, parser)).subscribeOn(Schedulers.io()).observeOn(Schedulers.computation())
			// The parser result is produced on an io thread and handed to CatalogLoader on
			// computation. CatalogLoader gets new, empty maps and lists on every load.
			SingleFlatMap(bgFetchSingle, CatalogLoader(parser, HashMap<Any?, Any?>(20), HashMap<Any?, Any?>(), ArrayList<Any?>(), HashMap<Any?, Any?>(), HashMap<Any?, Any?>(), LinkedList<Any?>()) as Function<Any, SingleSource<Any>>)
		}
		// Single.zip succeeds only when both the catalog and the subscription refresh succeed. An
		// error in either one fails the whole chain.
		val cache = Single.zip(catalogLoader, SubscriptionManager.refreshSubscriptions(), MiscCallbacks())

		val mapped = SingleFlatMap(cache, ActionMapper(0, this) as Function<Any, SingleSource<Any>>).observeOn(Schedulers.computation())
		// An offline service gets its items through MappingFunction after the catalog step. An
		// online service runs loadItems in parallel and joins it with BoundAction.
		val loader: Single<*> = if (service.offline) {
			SingleFlatMap(mapped, MappingFunction(1, this) as Function<Any, SingleSource<Any>>)
		} else {
			Single.zip(mapped, loadItems(), BoundAction(this))
		}
		// ConsumerSingleObserver takes the success consumer first and the error consumer second.
		val observer = ConsumerSingleObserver(ErrorHandler(4, this), CallbackConsumer(2, this))
		loader.subscribe(observer)

		disposables.add(observer)
	}

	fun refreshIfStale(force: Boolean) {
		val prefs = AppContainer.getInstance().settings.prefs

		val updateDateKey = "CatalogUpdateDate_" + service.id
		val itemsUpdateDateKey = "ItemsUpdateDate_" + service.id
		val languageKey = "ITEMS_UPDATE_DATE_LANGUAGE_" + service.id

		val appLanguage = getCurrentLanguage()
		// The stored language defaults to an empty string. A first run, or a change of device
		// language, therefore counts as a forced refresh.
		val isLanguageChanged = appLanguage != prefs.getString(languageKey, "")
		val forceRefresh = force || isLanguageChanged

		if (forceRefresh) {
			prefs.edit()
					.remove(updateDateKey)
					.remove(itemsUpdateDateKey)
					.remove(languageKey)
					.apply()

			// This runs after the removals are queued, so the new language survives the removal of
			// languageKey.
			PreferenceHelper.putString(AppContainer.getInstance().settings.prefs, languageKey, appLanguage)
		}

		val lastUpdateTime = prefs.getLong(updateDateKey, 0)

		var catalogUpdateInterval = AppContainer.getInstance().appInfo.updates.catalogUpdateInterval
		if (service.offline) {
			// An offline service always uses 2 minutes, whatever the configured interval.
			catalogUpdateInterval = 120 * 1000L
		}

		val mirovikEnabled = AppContainer.getInstance().appInfo.mirovik.enabled
		val mirovikManager = AppContainer.getInstance().localeProvider

		// Skips every refresh while the mirovik status is unexpired, unless forced. expiresAt is
		// compared in seconds.
		if (!forceRefresh && mirovikEnabled && mirovikManager.mirovikEnabled && mirovikManager.currentStatus.expiresAt > System.currentTimeMillis() / 1000) {
			return
		}

		// Math.abs measures the gap even if the clock moved back. The full load is skipped only
		// when the last stamp is within the interval and the service is offline or already has
		// newspapers. Example: with an offline interval of 120000, a stamp 60000 ms old skips the
		// load, and a stamp of 0 forces it.
		if (!(Math.abs(System.currentTimeMillis() - lastUpdateTime) < catalogUpdateInterval && (service.offline || !hasNewspapers()))) {
			loadCatalog()
		} else {
			val lastItemsUpdateDate = prefs.getLong(itemsUpdateDateKey, 0)
			// Items alone are refreshed when their stamp is at least 3600000 ms (one hour) old.
			if (Math.abs(System.currentTimeMillis() - lastItemsUpdateDate) >= 3600000L) {
				val loader = loadItems().observeOn(Schedulers.computation())
				val observer = ConsumerSingleObserver(ActionConsumer(0, this), EventHandler(1, this))
				loader.subscribe(observer)

				disposables.add(observer)
			}
		}
	}

	/**
	 * Returns an empty list without fetching while a previous items load has not reached
	 * saveItems. Callers zipping this result then get no items.
	 */
	fun loadItems(): Single<List<CatalogIssue>> {
		if (itemsLoading) {
			return Single.just(ArrayList<CatalogIssue>())
		} else {
			itemsLoading = true

			return if (service.offline) {
				val scheduler = Schedulers.computation()
				val fetch = SingleFromCallable(FetchCatalogCall(this))
						.subscribeOn(scheduler)
						.observeOn(scheduler)
				SingleFlatMap(fetch, ProfileMapper2(1, this) as Function<Any, SingleSource<List<CatalogIssue>>>)
			} else {
				fetchLatestIssues(ArrayList<CatalogIssue>())
			}
		}
	}

	/** An offline service's stored titles (loadItems) go on to their latest issues. */
	@Suppress("UNCHECKED_CAST")
	override fun handle(items: List<*>): Any = fetchLatestIssues(items as MutableList<CatalogIssue>)

	fun saveItems(issues: List<CatalogIssue>) {
		// This is reset even for an empty list, but the stamp is written only for a non-empty one.
		// An empty result therefore leaves the old items stamp in place.
		itemsLoading = false

		if (issues.isNotEmpty()) {
			AppContainer.getInstance().settings.prefs.edit()
					.putLong("ItemsUpdateDate_" + service.id, Date().getTime())
					.apply()

			AppContainer.getInstance().newspaperDao
			val serviceId: Long = service.id
			if (issues.isNotEmpty()) {
				val db = AppContainer.getInstance().dbHelper.getDatabase()
				if (db != null) {
					try {
						db.beginTransaction()
						// One ContentValues is reused. All eight keys are overwritten for each
						// issue, so no value leaks from one row to the next.
						val values = ContentValues()
						val iterator = issues.iterator()
						var count = 0
						while (iterator.hasNext()) {
							val issue = iterator.next()
							val latestDate = issue.latestDate
							val activatedDate = issue.activatedDate
							// Issues missing either date are skipped and do not count toward the
							// batch of 500.
							if (latestDate != null && activatedDate != null) {
								values.put("date_latest", latestDate.time)
								values.put("date_activated", activatedDate.time)
								values.put("expunge_version", issue.expungeVersion)
								values.put("layout_version", issue.layoutVersion)
								values.put("radio_disabled", issue.radioDisabled)
								values.put("issue_version", issue.issueVersion)
								values.put("preview_width", issue.previewWidth)
								values.put("preview_height", issue.previewHeight)
								// Update changes only existing rows matching cid and service.
								// Issues with no stored row are ignored rather than inserted.
								db.update("newspapers", values, "cid=? AND service_id=?",
										arrayOf(issue.cid, serviceId.toString()))
								// Commit in batches of 500 rows with a short pause between them
								if (++count >= 500) {
									db.setTransactionSuccessful()
									db.endTransaction()
									Thread.sleep(100L)
									db.beginTransaction()
									count = 0
								}
							}
						}
						db.setTransactionSuccessful()
					} catch (ex: Exception) {
						logging.Logger.e(ex)
					} finally {
						db.endTransaction()
					}
				}
			}
			// The event carries the full list, including issues skipped above.
			EventCenter.appBus.post(ItemsSavedEvent(this, issues))
		}
	}

	fun fetchLatestIssues(items: MutableList<CatalogIssue>): Single<List<CatalogIssue>> {
		val scheduler = Schedulers.computation()
		// Two requests run in parallel: the latest-issue lookup for the given items on an io
		// thread, and the user's latest-read issues from the service.
		val latestItemsLoader = SingleFromCallable(LatestIssuesFetcher(service, items)).subscribeOn(Schedulers.io()).observeOn(scheduler)

		val cachedLatestItemsLoader = SingleFlatMap(latestItemsLoader, ResponseMapper(0) as Function<Any, SingleSource<List<CatalogIssue>>>)

		val req = ServiceRequest(service, "user/getlatestreadissues")
				.execute()
				.observeOn(scheduler)

		val parsed = SingleMap(req, ErrorAdapter<Any, Any>(1, CatalogItemsParser))
		val loader = SingleMap(parsed, ActionMapper2(0, this))

		// Zip emits only when both requests succeed. A failure in either one fails the result.
		return Single.zip(cachedLatestItemsLoader, loader, ResultCombiner())
	}

	companion object {
		@JvmStatic
		fun getCurrentLanguage(): String {
			var lang = try {
				// getISO3Language throws MissingResourceException when no three-letter code
				// exists, so an empty value is used to reach the fallbacks below.
				Locale.getDefault().isO3Language
			} catch (ex: Throwable) {
				logging.Logger.e(ex)
				""
			}

			// The first fallback is the two-letter language code and the last is the full locale
			// string. For example, a locale of "en_US" gives "eng" at the first step.
			if (TextUtils.isEmpty(lang)) {
				lang = Locale.getDefault().language
			}

			if (TextUtils.isEmpty(lang)) {
				lang = Locale.getDefault().toString()
			}

			return lang!!
		}
	}
}
