/*
 * Ignores the value it is invoked with and enqueues an app-indexing update through
 * AppIndexingUpdateService with the stored context.
 */
package app.catalogue

import android.content.Context
import app.reader.toolbar.ReaderToolbarEvent as NavigationItems
import com.evsanor.pressreader.android.appindexing.AppIndexingUpdateService

class AppIndexingUpdater(
    private val context: Context,
) : Function1<Any?, Unit> {

    override fun invoke(
        input: Any?,
    ) {
        AppIndexingUpdateService.Enqueuer.enqueue(context)
    }
}
