/*
 * Starts the process-wide services when the application is created and refreshes analytics and
 * display data on configuration changes. onCreate starts Firebase and Facebook, creates the
 * AppInitializer if none exists, and starts a Branch session. It then subscribes a parser to the
 * event bus and queries the install referrer once. It also wires Braze lifecycle, in-app message
 * and deep link handling, resets a malformed start activity, and turns on WebView debugging in
 * debuggable builds.
 */
package com.evsanor.pressreader.android

import android.app.Application
import android.content.pm.ApplicationInfo
import android.content.res.Configuration
import android.os.Build
import android.webkit.WebView
import app.install.DeepLinkHandler
import com.android.installreferrer.api.InstallReferrerClient
import app.install.InstallReferrerListener
import app.analytics.ViewAnalyticsLog
import com.braze.BrazeActivityLifecycleCallbackListener
import com.braze.ui.BrazeDeeplinkHandler
import com.braze.ui.inappmessage.BrazeInAppMessageManager
import com.google.gson.JsonObject
import app.inappmessage.InAppMessageHelper
import app.wrapper.ConfigHolder
import app.factories.DeviceInfoProvider
import display.DisplayUtils
import app.analytics2.BrazeDeeplinkRouter
import app.actions2.ConsumerDelegate
import app.download.ParserHandler
import app.di4.AppContainer
import app.di4.AppInitializer
import rw.BranchSession
import tt.AppExecutors
import bus.EventBus
import java.util.UUID

/**
 * Also provides the WorkManager configuration, which is built with the builder's defaults.
 */
class PressReaderApplication : GApp(), androidx.work.Configuration.Provider {

  // WorkManager starts on demand from this configuration (the library manifests' start-up provider isn't merged here).
  override val workManagerConfiguration: androidx.work.Configuration
    get() = androidx.work.Configuration.Builder().build()

  /**
   * Each configuration change refreshes the app info and rebuilds the analytics device, OS and app
   * descriptions from it before updating the display metrics.
   */
  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    val appInfo = AppContainer.instance().appInfo
    appInfo.refresh()
    val context = appInfo.context
    val provider = DeviceInfoProvider(context)
    ViewAnalyticsLog.deviceInfo = provider.deviceInfo
    val osInfo = JsonObject().apply {
      addProperty("name", "Android")
      addProperty("version", Build.VERSION.RELEASE)
    }
    ViewAnalyticsLog.osInfo = osInfo
    ViewAnalyticsLog.appInfo = provider.getAppInfo()
    // A new random session id is created on every configuration change, not just once per process.
    ViewAnalyticsLog.sessionInfo = JsonObject().apply {
      addProperty("id", UUID.randomUUID().toString())
    }
    DisplayUtils.updateDisplayMetrics(context)
  }

  override fun onCreate() {
    super.onCreate()
    // The library manifests' Firebase start-up provider isn't merged here: the default app starts from the options resources.
    com.google.firebase.FirebaseApp.initializeApp(this)
    // Nor is Facebook's: its SDK starts from the manifest's app id.
    @Suppress("DEPRECATION") com.facebook.FacebookSdk.sdkInitialize(this)

    val initializer = AppInitializer.instance
    // The initializer is created only when none exists, so an existing instance is kept.
    if (initializer == null) {
      AppInitializer.instance = AppInitializer(this)
    }

    BranchSession.startSession(this)

    val eventBus = EventBus.getInstance()
    // Each event from the bus subject is passed to a new ParserHandler(2), and the
    // ConsumerDelegate goes in as the second handler.
    eventBus.subject.subscribe({ ParserHandler(2).accept(it) }, ConsumerDelegate(21, AppExecutors.instance), {})
    val deepLinkHandler = DeepLinkHandler(this)
    val prefs = deepLinkHandler.storage.sharedPreferences
    // The referrer is queried only while the stored installRefererHasRun flag is false, and the
    // listener gets both the deep link handler and the connection.
    if (!prefs.getBoolean("installRefererHasRun", false)) {
      val connection = InstallReferrerClient.newBuilder(this).build()
      connection.startConnection(InstallReferrerListener(deepLinkHandler, connection))
    }
    registerActivityLifecycleCallbacks(BrazeActivityLifecycleCallbackListener(true, true))
    BrazeInAppMessageManager.getInstance()
      .setCustomInAppMessageManagerListener(InAppMessageHelper())
    BrazeDeeplinkHandler.setBrazeDeeplinkHandler(BrazeDeeplinkRouter())

    val userSettings = AppContainer.instance().userSettings
    // A start activity containing '|' falls back to MyPublications.
    for (holder in listOf(ConfigHolder(userSettings))) {
      if ((holder.config.mPrefs.getString("user_start_activity", null) ?: "").contains("|")) {
        holder.config.setUserStartActivity("MyPublications", true)
      }
    }

    // The debuggable flag is tested with a bitwise and. Any Throwable from enabling WebView
    // debugging is logged, so it does not stop start-up.
    if (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) {
      try {
        WebView.setWebContentsDebuggingEnabled(true)
      } catch (e: Throwable) {
        logging.Logger.e(e)
      }
    }
  }
}
