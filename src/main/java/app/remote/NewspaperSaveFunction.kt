/*
 * Casts its input to CatalogIssue and delegates to addOrRemoveNewspaper with the stored service
 * and subscribe flag; an input of another type throws ClassCastException.
 */
package app.remote

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogIssue

class NewspaperSaveFunction(val owner: MyNewspapersRepository,
                            val service: Service,
                            val subscribe: Boolean) : (Any?) -> Any? {
    override operator fun invoke(t: Any?): Any? {
        val newspaper = t as CatalogIssue
        return owner.addOrRemoveNewspaper(service, newspaper, subscribe)
    }
}
