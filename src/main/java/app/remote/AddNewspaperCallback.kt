/*
 * Marks the issue as subscribed in NewspaperDao for the given service, then posts
 * MyNewspaperAddedEvent through SubjectHolder.
 */
package app.remote

import app.reader.toolbar.MyNewspaperAddedEvent
import app.database.NewspaperDao
import app.rx.SubjectHolder
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogIssue

class AddNewspaperCallback(
    val repository: MyNewspapersRepository,
    val service: Service
) : (CatalogIssue) -> Unit {

    /**
     * Since this is always true, the callback only ever subscribes, never unsubscribes.
     */
    val addMode = true

    override fun invoke(issue: CatalogIssue) {
        NewspaperDao.setSubscribed(service, issue.cid, addMode)
        SubjectHolder.instance.post(MyNewspaperAddedEvent(issue))
    }
}
