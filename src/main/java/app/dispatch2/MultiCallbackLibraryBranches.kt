package app.dispatch2

import android.database.Cursor
import android.util.Log
import com.evsanor.pressreader.android.flow.base.FlowFragment
import crashlytics.NativeComponent
import crashlytics.NativeComponentProxy
import deferred.DeferredValue
import deferred.ValueProvider
import dialogs.FlowInfoDialog
import filters.ItemFilter
import app.search.ui.SearchHistoryRecorder as HistoryReceiver
import persistence.EventDatabase
import picker.ItemPicker
import readerapi.BookReaderApi
import java.util.HashSet

/** MultiCallback's branches over library internals (Rx predicate adapter, transport event store, Crashlytics
 * native component, transport work scheduler): no app code reaches them; left out of the build. */
class MultiCallbackLibraryBranches(val holder: Any?) : BookReaderApi.Listener, EventDatabase.CursorFunction, DeferredValue.Handler, ItemFilter {

    override fun test(t: Any?) =
        (holder as (Any) -> Boolean).invoke(t!!)

    // Groups the metadata rows of the cursor by event id.

    override fun apply(o: Any?): Any? {
        val metadataById = holder as MutableMap<Long, MutableSet<EventDatabase.MetadataEntry>>
        val cursor = o as Cursor
        // Iteration starts from the cursor's current position and leaves it past the last row.
        while (cursor.moveToNext()) {
            val id = cursor.getLong(0)
            // Column 0 is the event id and columns 1 and 2 form the entry. Rows sharing an id
            // collect into one set, created on first sight.
            var set = metadataById[id]
            if (set == null) {
                set = HashSet()
                metadataById[id] = set
            }
            set.add(EventDatabase.MetadataEntry(cursor.getString(1), cursor.getString(2)))
        }
        // The result is left in the holder map, not returned.
        return null
    }

    override fun onCrashlyticsReady(provider: ValueProvider) {
        val proxy = holder as NativeComponentProxy
        // Level 3 is Log.DEBUG.
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Crashlytics native component now available.", null)
        }
        proxy.availableComponent.set(provider.get() as NativeComponent)
    }

    override fun load(): Any? {
        val repository = holder as CatalogRepository
        // An empty store schedules nothing. Each context is scheduled with the same value, 1.
        for (context in repository.store.loadContexts()) {
            repository.scheduler.schedule(context, 1)
        }
        return null
    }
}
