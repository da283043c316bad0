package app.tasks3

import android.app.Activity
import android.app.Application
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.text.TextUtils
import androidx.appcompat.widget.Toolbar
import ads.AdContainer
import app.dialogs3.GiftedIssueCampaignFragment
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.pageslider.PageSliderView
import com.evsanor.pressreader.android.search.SearchView
import com.evsanor.pressreader.android.view.ListLayoutRecyclerView
import java.lang.ref.WeakReference
import java.lang.reflect.Method
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.TimeUnit

/**
 * Runnable that performs one of several posted actions on [target]; [kind] selects the action.
 */
class MainActionRunnable(
    @JvmField val kind: Int,
    @JvmField val target: Any?
) : Runnable {

    /**
     * Each kind casts target to a single type, so a target of another type throws
     * ClassCastException.
     */
    override fun run() {
        when (kind) {
            0 -> (target as Toolbar).N?.c?.collapseActionView()
            1 -> (target as my.a_2<*>).invoke()
            2 -> {
                val activity = target as Activity
                // A finishing activity is left alone.
                if (!activity.isFinishing) {
                    val sdk = Build.VERSION.SDK_INT
                    // API 28 and above recreate directly, with no reflective hooks.
                    if (sdk >= 28) {
                        activity.recreate()
                    } else {
                        // On API 26 and 27 the relaunch goes through relaunchMethod; other levels
                        // below 28 call recreate() inside the same callback window.
                        val isOreo = sdk == 26 || sdk == 27
                        val relaunchMethod: Method? = androidx.core.app.f_2.f
                        // Relaunch through the reflective hooks where they exist; any failure falls back to recreate().
                        if ((!isOreo || relaunchMethod != null) &&
                            (androidx.core.app.f_2.e != null || androidx.core.app.f_2.d != null)
                        ) {
                            try {
                                val token = androidx.core.app.f_2.c.get(activity)
                                // owner is read only once a token was found.
                                val owner = if (token != null) androidx.core.app.f_2.b.get(activity) else null
                                if (token != null && owner != null) {
                                    val application: Application = activity.application
                                    val callbacks = androidx.core.app.f_2.a_2(activity)
                                    // Callbacks are registered before the relaunch so they see it.
                                    application.registerActivityLifecycleCallbacks(callbacks)
                                    val handler: Handler = androidx.core.app.f_2.g
                                    // Posted before the relaunch, so it runs on the handler once
                                    // the current message ends.
                                    handler.post(androidx.core.app.c_2(callbacks, token))
                                    try {
                                        if (!isOreo) {
                                            activity.recreate()
                                        } else {
                                            // The condition above guarantees relaunchMethod is
                                            // non-null when isOreo is true.
                                            relaunchMethod!!.invoke(
                                                owner, token, null, null, 0, false, null, null, false, false
                                            )
                                        }
                                    } finally {
                                        // Posted in finally, so it is queued even when the
                                        // relaunch throws.
                                        handler.post(androidx.core.app.d_2(application, callbacks))
                                    }
                                    // Returns so the fallback recreate() below does not run a
                                    // second time.
                                    return
                                }
                            } catch (e: Throwable) {
                                // handled by the recreate() below
                            }
                        }
                        // Reached when the hooks are absent, token or owner is null, or anything
                        // above threw.
                        activity.recreate()
                    }
                }
            }
            3 -> {
                // Set up the performance transport, then send the events queued before it was ready.
                val transportManager = target as ff.f_2
                val firebaseApp = transportManager.e
                firebaseApp.a()
                transportManager.k = firebaseApp.a
                transportManager.p = transportManager.k.packageName
                transportManager.l = xe.a_2.e()
                val context = transportManager.k
                val rate = com.google.firebase.perf.util.e_2(100L, 1L, TimeUnit.MINUTES)
                transportManager.m = ff.c_2(context, rate)
                transportManager.n = we.a_2.a()
                val transportFactory = transportManager.h
                val configResolver = transportManager.l
                // Lazily creates one shared d_2 under the class lock, so concurrent callers get
                // the same instance.
                val logSourceConfig = synchronized(xe.d_2::class.java) {
                    if (xe.d_2.c == null) {
                        xe.d_2.c = xe.d_2()
                    }
                    xe.d_2.c
                }
                // A missing remote value yields -1, which only maps to a name if d contains -1.
                val remoteLogSource = configResolver.a.getRemoteConfigValueOrDefault("fpr_log_source", -1L)
                val logSourceNames: Map<Long, String> = xe.d_2.d
                val mappedName = if (logSourceNames.containsKey(remoteLogSource)) logSourceNames[remoteLogSource] else null
                val logSourceName: String
                // An id found in the map wins and is written to configResolver.c; otherwise the
                // cached value is used, then "FIREPERF".
                if (mappedName != null) {
                    configResolver.c.e("com.google.firebase.perf.LogSourceName", mappedName)
                    logSourceName = mappedName
                } else {
                    val cachedName: com.google.firebase.perf.util.d_2<String> = configResolver.d(logSourceConfig)
                    logSourceName = if (cachedName.b()) cachedName.a() else "FIREPERF"
                }
                transportManager.i = ff.a_2(transportFactory, logSourceName)
                val appStateMonitor = transportManager.n
                synchronized(appStateMonitor.e) {
                    appStateMonitor.e.add(WeakReference(ff.f_2.t))
                }
                val applicationInfo = gf.c_2.I()
                transportManager.o = applicationInfo
                val app = transportManager.e
                app.a()
                val appId = app.c.b
                // q() precedes every write to a builder's c field in this block.
                applicationInfo.q()
                gf.c_2.x(applicationInfo.c, appId)
                val androidInfo = gf.a_2.D()
                val packageName = transportManager.p
                androidInfo.q()
                gf.a_2.x(androidInfo.c as gf.a_2, packageName)
                androidInfo.q()
                gf.a_2.y(androidInfo.c as gf.a_2)
                val appContext = transportManager.k
                // Stays empty when the package lookup fails or versionName is null.
                var versionName = ""
                try {
                    val installedVersion = appContext.packageManager
                        .getPackageInfo(appContext.packageName, 0).versionName
                    if (installedVersion != null) {
                        versionName = installedVersion
                    }
                } catch (e: PackageManager.NameNotFoundException) {
                    // keep the empty version name
                }
                androidInfo.q()
                gf.a_2.z(androidInfo.c as gf.a_2, versionName)
                applicationInfo.q()
                gf.c_2.B(applicationInfo.c, androidInfo.n() as gf.a_2)
                // Set before draining the queue below.
                transportManager.d.set(true)
                // The loop exits on the first empty check, so events added after that stay in c.
                while (true) {
                    val pending: ConcurrentLinkedQueue<ff.b_2> = transportManager.c
                    if (pending.isEmpty()) {
                        return
                    }
                    // poll() can return null if another thread emptied the queue after isEmpty();
                    // such rounds send nothing.
                    val event = pending.poll()
                    if (event != null) {
                        // Each event is handed to executor j rather than sent on this thread.
                        transportManager.j.execute(com.google.firebase.messaging.p_2(1, transportManager, event))
                    }
                }
            }
            4 -> (target as MainActivity).completeStartup()
            5 -> ((target as AdContainer).fragment as GiftedIssueCampaignFragment).startCampaignRequest()
            6 -> (target as PageSliderView).refreshPages()
            7 -> {
                val watcher = target as SearchView.ClearWatcher
                val view = watcher.`this$0`
                // The pending search is cleared even when the text is not empty.
                view.pendingSearch = null
                val text = view.queryInput.text
                // The listener hears only an empty query; other text triggers no callback.
                if (TextUtils.isEmpty(text)) {
                    val listener = watcher.`this$0`.queryListener
                    listener?.onQueryChanged(text.toString())
                }
            }
            else -> {
                val list = target as ListLayoutRecyclerView
                val height = list.fixedHeight
                // A fixedHeight of 0 or below leaves the current height untouched.
                if (height > 0) {
                    list.setHeight(height)
                }
            }
        }
    }
}
