/*
 * Converts a failure into a connection-error resource using the store's context. It pushes that
 * resource into the shared subject, replacing the subject's latest value.
 */
package app.book.repository

import app.access.Resource
import profile.ProfileList
import app.ui.support.toConnectionError
import io.reactivex.subjects.BehaviorSubject

internal class PublishErrorFromStore(
        private val subject: BehaviorSubject<Resource<ProfileList>>,
        private val store: UserBookStore
) : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        subject.onNext(e.toConnectionError(store.context))
    }
}
