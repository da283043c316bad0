/*
 * Records a subscribe or unsubscribe as a Callable: it notifies the settings tracker, stores the
 * flag for the newspaper's cid and posts ItemChanged, then returns Unit.
 */
package app.remote

import app.database.NewspaperDao
import app.reader.toolbar.ItemChanged
import app.rx.SubjectHolder
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import java.util.concurrent.Callable

internal class NewspaperSaveTask(
    val service: Service,
    val newspaper: CatalogIssue,
    val owner: MyNewspapersRepository,
    val subscribe: Boolean
) : Callable<Any?> {
    override fun call(): Any? {
        val tracker = owner.settings
        // Subscribing reports onItemAdded, while unsubscribing reports onItemDownloadRequested.
        if (subscribe) {
            tracker.onItemAdded(newspaper)
        } else {
            tracker.onItemDownloadRequested(newspaper)
        }
        NewspaperDao.setSubscribed(service, newspaper.cid, subscribe)
        SubjectHolder.post(ItemChanged(newspaper))
        return Unit
    }
}
