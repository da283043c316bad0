/*
 * Runs a media browser service that serves a tree of radio content and owns the media session and
 * its playback notification. onCreate builds a MediaCatalog from the application component graph,
 * creates the MediaSessionCompat, and hands both to a RadioSessionConnector together with
 * callbacks for stopping the service, showing the notification and entering or leaving the
 * foreground. onLoadChildren answers browse requests from the catalog's per-id load state. If that
 * state is still pending, it registers a listener, may start an asynchronous load, and detaches
 * the result. releaseSession tears the session, player, receiver and notification down, whether it
 * is reached from the stop callback or from onDestroy.
 */
package com.evsanor.pressreader.android.radio.v2.service

import app.actions2.IdleTimeoutActivity
import analytics3.CompositeAnalyticsTracker
import analytics.ScreenViews.PublicationsScreenView
import android.Manifest
import android.app.ForegroundServiceStartNotAllowedException
import android.app.Notification
import android.app.PendingIntent
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat.MediaItem
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.media.MediaBrowserServiceCompat
import androidx.media.app.NotificationCompat.MediaStyle
import androidx.media.session.MediaButtonReceiver
import com.evsanor.pressreader.android.hc.R
import di.component.ComponentGraph
import app.catalog2.ComponentGraphImpl
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import logging.Logger
import mapping.ErrorResultMapper
import mediabrowser.FlowBlockFlattener
import mediabrowser.MediaCatalog
import mediabrowser.RadioSessionConnector
import mediabrowser.SectionItemsLoader
import mediabrowser.ThrowableLogger
import mediabrowser.TopStoriesFilter
import mediabrowser.TopStoriesLoader
import app.permission.PermissionChecker
import app.issue.loader.IssueSectionsLoader
import app.issue.loader.RadioRepository
import strings.StringChecks

/**
 * Every lateinit below is assigned only in onCreate, and only when ComponentGraph.instance is
 * non-null.
 */
class RadioService : MediaBrowserServiceCompat() {
    private lateinit var mediaSession: MediaSessionCompat
    private lateinit var sessionConnector: RadioSessionConnector
    private var notificationManager: NotificationManagerCompat? = null
    /**
     * Set once the service has been started with startForegroundService, so that later foreground
     * requests skip that call; nothing shown resets it.
     */
    private var isServiceStarted: Boolean = false

    private lateinit var radioRepository: RadioRepository
    private lateinit var browseTree: MediaCatalog
    private lateinit var analyticsService: CompositeAnalyticsTracker
    private lateinit var permissionHelperWrapper: PermissionChecker

    /**
     * Every client gets the same root "/" with no extras, so no caller is filtered out here.
     */
    override fun onGetRoot(clientPackageName: String, clientUid: Int, rootHints: Bundle?): BrowserRoot {
        return BrowserRoot("/", null)
    }

    /**
     * Before returning, this must either send a result or detach it; MediaBrowserServiceCompat
     * throws if neither happens.
     */
    override fun onLoadChildren(
        parentId: String,
        result: Result<List<MediaItem>>
    ) {
        val tree = browseTree
        // On success it maps the catalog's stored list for parentId into browsable items, copying
        // the flags kept under that metadata key. An unknown id yields null children, so
        // sendResult(null) is sent. On failure, sendError is sent.
        val onReady: (Boolean) -> Unit = { success ->
            if (success) {
                val children = browseTree.mediaListsById[parentId]?.map {
                    MediaItem(
                        it.description,
                        it.getLong("com.example.android.uamp.media.METADATA_KEY_UAMP_FLAGS").toInt()
                    )
                }
                result.sendResult(children?.toMutableList())
            } else {
                result.sendError(null)
            }
        }

        // Only the listed top-level ids are tracked; publication and section ids produce no
        // analytics event.
        val analytics = tree.analyticsService
        when (parentId) {
            "id_downloaded" -> analytics.trackDownloadedView()
            "id_my_library" -> analytics.trackMyLibraryView()
            "id_top_publications" -> analytics.trackScreenView(PublicationsScreenView.TOP_PUBLICATIONS.screenName)
            "id_recent" -> analytics.trackScreenView(PublicationsScreenView.RECENTLY_READ.screenName)
            "id_top_stories" -> analytics.trackTopStoriesView()
            "id_newspapers" -> analytics.trackScreenView(PublicationsScreenView.TOP_NEWSPAPERS.screenName)
            "id_magazines" -> analytics.trackScreenView(PublicationsScreenView.TOP_MAGAZINES.screenName)
        }

        // A state of 1 is handled as pending and goes to the else branch. Any other value answers
        // at once: 3 produces an error, and anything else produces the list. For example, an id
        // with no entry gives null, and null != 3 means onReady(true).
        val state = tree.mediaIdToIntPlaybackState[parentId]
        if (state != 1) {
            onReady(state != 3)
        } else {
            // Still loading: the callback is kept and the result is sent later
            if (parentId == "/") {
                // For the root, the listener only waits; this method starts no load for it.
                tree.listeners[parentId] = onReady
            } else if (!tree.sectionIds.contains(parentId)) {
                // The listener is keyed by parentId, so a second request for the same id while it
                // is pending replaces the earlier callback.
                tree.listeners[parentId] = onReady
                if (parentId == "id_top_stories") {
                    val onTopStoriesLoaded = TopStoriesLoader(tree)
                    val onTopStoriesFailed = ThrowableLogger(tree)
                    // Home feed items are fetched on the io scheduler, flattened and filtered,
                    // then delivered on the main thread. TopStoriesLoader receives the results and
                    // ThrowableLogger receives any error.
                    val disposable = tree.homeFeed.fetchItems().map { FlowBlockFlattener(it) }
                        .filter { TopStoriesFilter(it) }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ onTopStoriesLoaded(it) }, { onTopStoriesFailed(it) })
                    // The subscription is kept in the catalog's CompositeDisposable so it can be
                    // disposed together with the others.
                    tree.disposables.add(disposable)
                } else {
                    // Publication ids are expected in the form "prefix|dateText". An id without
                    // '|' makes split('|')[1] throw before any load starts.
                    val publicationPrefix = parentId.split('|').first()
                    val publicationDate = parentId.split('|')[1]
                    // If either part is blank, no load is started, but the result is still
                    // detached below.
                    if (StringChecks.hasText(publicationPrefix) && StringChecks.hasText(publicationDate)) {
                        val dateFormat = tree.dateFormat
                        // Looks for an issue already held by the repository for this prefix and
                        // parsed date. dateFormat.parse throws if the text does not match the
                        // catalog's format.
                        val issue = tree.repository.findByPrefixAndDate(
                            publicationPrefix,
                            dateFormat.parse(publicationDate)
                        )
                        val publicationService = tree.catalog
                        val mediaMapper = tree.mediaMapper
                        // A known issue has its sections built locally on the computation
                        // scheduler. Otherwise mediaMapper.loadRadio is asked for them by prefix
                        // and date.
                        val sectionsLoader = if (issue != null) {
                            Single.fromCallable(IssueSectionsLoader(publicationService.getActiveService(), issue))
                                .subscribeOn(Schedulers.computation())
                        } else {
                            mediaMapper.loadRadio(
                                publicationService.getActiveService(),
                                publicationPrefix,
                                dateFormat.parse(publicationDate)
                            )
                        }
                        val onSectionsLoaded = SectionItemsLoader(tree, parentId)
                        // onErrorReturn turns any failure into a value through
                        // ErrorResultMapper(1), so subscribe needs no error callback, and
                        // SectionItemsLoader receives both real results and mapped failures.
                        val disposable = sectionsLoader
                            .onErrorReturn(ErrorResultMapper(1))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe { onSectionsLoaded(it) }
                        tree.disposables.add(disposable)
                    }
                }
            }
            // Detaching lets the registered listener send the result later, once the catalog
            // finishes loading.
            result.detach()
        }
    }

    /**
     * Builds the playback notification only when the controller has both metadata and a playback
     * state, and returns null otherwise. It posts the notification itself only on API 33+ with
     * POST_NOTIFICATIONS granted; on older versions it is just returned to the caller.
     */
    private fun reloadMediaSession(): Notification? {
        val controller = mediaSession.controller
        val descriptionMetadata = controller.metadata
        val playbackState = controller.playbackState

        val notification = if (descriptionMetadata != null && playbackState != null) {
            // While playing, the middle button pauses; in any other state it starts playback.
            val playPauseAction = if (playbackState.state == PlaybackStateCompat.STATE_PLAYING) {
                NotificationCompat.Action(
                    R.drawable.ic_pause_black_24dp,
                    getString(R.string.label_pause),
                    MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_PAUSE)
                )
            } else {
                NotificationCompat.Action(
                    R.drawable.ic_play_arrow_black_24dp,
                    getString(R.string.label_play),
                    MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_PLAY)
                )
            }
            val description = descriptionMetadata.description
            val notificationBuilder = NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID).apply {
                setStyle(
                    MediaStyle()
                        .setShowActionsInCompactView(2)
                        .setMediaSession(mediaSession.sessionToken)
                        .setShowCancelButton(true)
                        .setCancelButtonIntent(
                            MediaButtonReceiver.buildMediaButtonPendingIntent(
                                this@RadioService,
                                PlaybackStateCompat.ACTION_STOP
                            )
                        )
                )

                addAction(
                    NotificationCompat.Action(
                        R.drawable.ic_skip_previous_black_24dp,
                        getString(R.string.radio_prev_article),
                        MediaButtonReceiver.buildMediaButtonPendingIntent(
                            this@RadioService,
                            PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                        )
                    )
                )
                addAction(playPauseAction)
                addAction(
                    NotificationCompat.Action(
                        R.drawable.ic_skip_next_black_24dp,
                        getString(R.string.radio_next_article),
                        MediaButtonReceiver.buildMediaButtonPendingIntent(
                            this@RadioService,
                            PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                        )
                    )
                )

                setSmallIcon(R.drawable.logo_statusbar)
                setColor(resources.getColor(R.color.pressreader_main_green))
                setShowWhen(false)

                // Tapping the notification opens the session activity that onCreate set up.
                setContentIntent(controller.sessionActivity)

                setContentTitle(description.title)
                setContentText(description.subtitle)
                setVisibility(NotificationCompat.VISIBILITY_PUBLIC)

                // The large icon is set only when the description carries a bitmap.
                description.iconBitmap?.let {
                    setLargeIcon(it)
                }
            }

            notificationBuilder.build()
        } else {
            null
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (permissionHelperWrapper.hasPermission(Manifest.permission.POST_NOTIFICATIONS) && notification != null) {
                notificationManager?.notify(MEDIA_NOTIFICATION_ID, notification)
            }
        }
        return notification
    }

    override fun onCreate() {
        super.onCreate()

        // Without a component graph the service stays bare, with every lateinit unset;
        // releaseSession checks the same condition before touching them.
        val appComponent = ComponentGraph.instance ?: return

        val componentGraph = appComponent as ComponentGraphImpl
        radioRepository = componentGraph.radioRepositoryProvider.get()
        val coreComponent = componentGraph.coreComponent
        val context = coreComponent.context()
        val repository = componentGraph.radioRepositoryProvider.get()
        val serviceManager = coreComponent.serviceManager()
        val issueRepository = coreComponent.issueRepository()
        val contentRepository = coreComponent.contentRepository()
        val tracker = coreComponent.analyticsTracker()
        val crashReportService = componentGraph.crashReportServiceProvider.get()
        browseTree = MediaCatalog(
            context,
            contentRepository,
            issueRepository,
            repository,
            serviceManager,
            tracker,
            crashReportService,
            CompositeDisposable()
        )
        analyticsService = coreComponent.analyticsTracker()
        permissionHelperWrapper = coreComponent.permissionHelperWrapper()

        // Reopens the last activity class known to IdleTimeoutActivity. SINGLE_TOP and CLEAR_TOP
        // bring an existing instance forward instead of stacking a new one. Without a known class
        // it falls back to the package's launch intent, which may be null and leave the session
        // with no activity.
        val activityClass = IdleTimeoutActivity.lastActivityClass
        val sessionActivityPendingIntent = if (activityClass != null) {
            val intent = Intent(applicationContext, activityClass).apply {
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            PendingIntent.getActivity(
                this,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
            )
        } else {
            packageManager?.getLaunchIntentForPackage(packageName)?.let { launchIntent ->
                PendingIntent.getActivity(
                    this,
                    0,
                    launchIntent,
                    PendingIntent.FLAG_MUTABLE
                )
            }
        }

        notificationManager = NotificationManagerCompat.from(this)

        mediaSession = MediaSessionCompat(this, TAG).apply {
            setSessionActivity(sessionActivityPendingIntent)
            isActive = true
        }

        // Publishing the token is what lets browser clients connect to this session.
        sessionToken = mediaSession.sessionToken

        // The connector drives all playback and reaches back into the service only through these
        // four callbacks.
        sessionConnector = RadioSessionConnector(
            baseContext,
            mediaSession,
            radioRepository,
            browseTree,
            analyticsService,
            stopServiceAction = {
                stopSelf()
                releaseSession()
            },
            showMediaNotificationAction = {
                reloadMediaSession()
            },
            startForegroundAction = { notification: Notification? ->
                if (!isServiceStarted) {
                    // The service starts itself with startForegroundService once per instance.
                    // After that, each call only updates the foreground notification.
                    val intent = Intent(this, RadioService::class.java)
                    ContextCompat.startForegroundService(this, intent)
                    isServiceStarted = true
                }
                if (notification != null) {
                    // From API 29 the media playback service type is passed. From API 31, starting
                    // foreground while the app is in the background can throw
                    // ForegroundServiceStartNotAllowedException, which is logged instead of
                    // propagated.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            try {
                                startForeground(
                                    MEDIA_NOTIFICATION_ID,
                                    notification,
                                    ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK
                                )
                            } catch (e: ForegroundServiceStartNotAllowedException) {
                                Logger.log(TAG, e)
                            }
                        } else {
                            startForeground(
                                MEDIA_NOTIFICATION_ID,
                                notification,
                                ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK
                            )
                        }
                    } else {
                        startForeground(MEDIA_NOTIFICATION_ID, notification)
                    }
                }
            },
            stopForegroundAction = {
                stopForeground(false)
            }
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // releaseSession is called after super.onDestroy, so teardown can also happen a second
        // time after the stop callback has already run it.
        releaseSession()
    }

    private fun releaseSession() {
        if (ComponentGraph.instance == null) {
            return
        }

        // Both the session and the connector must exist, since the teardown touches each of them.
        if (::mediaSession.isInitialized && ::sessionConnector.isInitialized) {
            mediaSession.isActive = false
            mediaSession.release()

            val connector = sessionConnector
            connector.player?.release()
            val receiver = connector.receiver
            val connectorContext = connector.context
            if (receiver != null) {
                connectorContext.unregisterReceiver(receiver)
            }
            // The receiver is cleared after unregistering, so a repeated call does not unregister
            // it again.
            connector.receiver = null
            connector.registrations.clear(connectorContext)

            // The service leaves the foreground first, then the notification is removed by the
            // same id it was posted under.
            stopForeground(false)
            notificationManager?.cancel(MEDIA_NOTIFICATION_ID)
        }
    }

    companion object {
        private const val TAG = "RadioService"
        /**
         * The same id is used by notify, startForeground and cancel, so all three act on one
         * notification.
         */
        private const val MEDIA_NOTIFICATION_ID = 10001
        private const val NOTIFICATION_CHANNEL_ID = "com.evsanor.pressreader.android.channel_radio"
    }
}
