package app.text

import android.content.ComponentName
import android.content.Context
import android.os.Build
import android.os.LocaleList
import locales.LocaleSet
import locales.PlatformLocales
import locales.SdkCheck
import java.lang.ref.WeakReference

/** TaskRunnable's kind 0: a copy of the AppCompat library's app-locale sync that no app code selects;
 * left out of the build. */
class TaskRunnableLibraryBranches(@JvmField val target: Any?) : Runnable {
    override fun run() {
        val context = target as Context
        if (Build.VERSION.SDK_INT >= 33) {
            val name = ComponentName(context, "androidx.appcompat.app.AppLocalesMetadataHolderService")
            // The component's enabled state marks whether the locale sync has already run.
            if (context.packageManager.getComponentEnabledSetting(name) != 1) {
                val appLocales: LocaleSet
                if (SdkCheck.isAtLeast33()) {
                    var localeManager: Any? = null
                    // The locale service is fetched through the first delegate that is
                    // still alive and has a context; delegates whose reference was cleared
                    // are skipped.
                    val iterator = LocaleDelegate.activeDelegates.ElementIterator()
                    while (iterator.hasNext()) {
                        val delegate = (iterator.next() as WeakReference<*>).get() as LocaleDelegate? ?: continue
                        val delegateContext = delegate.delegateContext()
                        if (delegateContext != null) {
                            localeManager = delegateContext.getSystemService("locale")
                            break
                        }
                    }
                    // If no live delegate is found, the app locales count as empty, so the
                    // stored tags below get applied.
                    appLocales = if (localeManager != null) {
                        val list: LocaleList = LocaleDelegate.Api33.getApplicationLocales(localeManager)
                        LocaleSet(PlatformLocales(list))
                    } else {
                        LocaleSet.EMPTY
                    }
                } else {
                    appLocales = LocaleDelegate.requestedLocales ?: LocaleSet.EMPTY
                }
                // Stored tags are written only when the platform holds no app locales, so
                // a non-empty list already there is never replaced here.
                if (appLocales.impl.isEmpty()) {
                    val tags = LocaleStorage.readLocales(context)
                    val localeManager = context.getSystemService("locale")
                    if (localeManager != null) {
                        LocaleDelegate.Api33.setApplicationLocales(
                            localeManager,
                            LocaleDelegate.Api24.forLanguageTags(tags)
                        )
                    }
                }
                // Setting the state to 1 makes the check above skip the whole sync on
                // later runs.
                context.packageManager.setComponentEnabledSetting(name, 1, 1)
            }
        }
        // Set on every path: below API 33, after a sync, and when the sync had already
        // run.
        LocaleDelegate.frameworkSyncChecked = true
    }
}
