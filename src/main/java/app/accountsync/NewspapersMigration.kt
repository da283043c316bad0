package app.accountsync

import app.catalog8.CacheSize
import app.catalog8.PublicationListMapper
import app.catalog8.PublicationRepository
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.ApiRequest
import io.reactivex.Completable
import io.reactivex.Single

/**
 * Moves the signed-out account's "my newspapers" list (named by its token in [from]) to the
 * account signed in with: Merge adds the titles the new account lacks, Overwrite also removes the
 * ones the old account did not have, Skip keeps the new account's list.
 */
class NewspapersMigration(val strategy: ConflictResolution) : ServiceSessionFactory {
    override fun openSession(service: Service?, from: String): Completable {
        if (strategy == ConflictResolution.Skip) return Completable.complete()
        val fromCids = myNewspapers(service, from)
        val toCids = myNewspapers(service, null)
        return Single.zip(fromCids, toCids) { fromList: List<String>, toList: List<String> ->
            val added = fromList.filter { it !in toList }.map { change(service, it, true) }
            val removed = if (strategy == ConflictResolution.Overwrite) {
                toList.filter { it !in fromList }.map { change(service, it, false) }
            } else emptyList()
            added + removed
        }.flatMapCompletable { Completable.concat(it) }
    }

    private fun myNewspapers(service: Service?, from: String?): Single<List<String>> {
        val request = ApiRequest(service, "mynewspapers/GetMyNewspapers")
        if (from != null) request.addParam("from", from)
        val mapper = PublicationListMapper(PublicationRepository(CacheSize(100)))
        return request.get().map { element -> mapper(element).map { it.cid } }
    }

    private fun change(service: Service?, cid: String, add: Boolean): Completable {
        val request = ApiRequest(service, if (add) "mynewspapers/AddByCid" else "mynewspapers/DeleteMyNewspaper")
        request.addParameter("cid", cid)
        return request.execute().ignoreElement()
    }
}
