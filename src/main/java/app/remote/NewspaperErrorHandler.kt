/*
 * Acts as the error callback for a subscribe or unsubscribe attempt: it writes the opposite of
 * subscribe back for the newspaper's cid and posts ItemChanged so observers refresh; the error
 * itself is not read.
 */
package app.remote

import app.database.NewspaperDao
import app.reader.toolbar.ItemChanged
import app.rx.SubjectHolder
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogIssue

class NewspaperErrorHandler(val service: Service,
                            val newspaper: CatalogIssue,
                            val owner: MyNewspapersRepository,
                            val subscribe: Boolean) : (Throwable?) -> Unit {
    override operator fun invoke(error: Throwable?) {
        NewspaperDao.setSubscribed(service, newspaper.cid, !subscribe)
        SubjectHolder.post(ItemChanged(newspaper))
        return Unit
    }
}
