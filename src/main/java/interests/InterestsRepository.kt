/*
 * Copies a user's interest tags from the account named by from into the service's other account,
 * and resolves conflicts with the configured strategy. openSession builds two tag loads, zips them
 * into one merged list, and then flat-maps that list into setUserTags. The returned Completable
 * completes once the write completes.
 */
package interests

import app.accountsync.ConflictResolution
import app.accountsync.ServiceSessionFactory
import app.catalog8.CacheSize
import app.catalog8.TagRepository
import io.reactivex.internal.operators.single.SingleFlatMapCompletable
import com.evsanor.pressreader.android.core.Service
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.Completable as SingleSource
import app.model3.Interest as Tag

class InterestsRepository(val strategy: ConflictResolution) : ServiceSessionFactory {
    override fun openSession(service: Service?, from: String): SingleSource {
        // service!! throws NullPointerException when service is null, before anything is built.
        @Suppress("UNCHECKED_CAST")
        val fromInterests = TagRepository(CacheSize(100)).getUserTags(service!!, from) as Single<List<Tag>>
        @Suppress("UNCHECKED_CAST")
        val toInterests = TagRepository(CacheSize(100)).getUserTags(service, null) as Single<List<Tag>>
        val merger = { fromInts: List<Tag>, toInts: List<Tag> ->
            when (strategy) {
                // Overwrite keeps only the source tags, and any unhandled strategy keeps the
                // target tags unchanged.
                ConflictResolution.Overwrite -> fromInts
                ConflictResolution.Merge -> {
                    // union of both lists, target entries first
                    val mergedSet = toInts.toMutableSet()
                    fromInts.toCollection(mergedSet)
                    mergedSet.toList()
                }
                else -> toInts
            }
        }
        // If either load fails, zip fails, and setUserTags is never called.
        val result = Single.zip(fromInterests, toInterests, BiFunction<List<Tag>, List<Tag>, List<Tag>>(merger))
        return SingleFlatMapCompletable(result) {
            TagRepository.setUserTags(service, it)
        }
    }
}
