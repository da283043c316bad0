/*
 * Publishes each ProfileList as a Success resource into the shared BehaviorSubject, which keeps it
 * as the latest value for later subscribers.
 */
package app.book.repository

import app.access.Resource
import profile.ProfileList
import io.reactivex.subjects.BehaviorSubject

internal class PublishBookResult(
        private val subject: BehaviorSubject<Resource<ProfileList>>
) : (ProfileList) -> Unit {
    override fun invoke(it: ProfileList) {
        subject.onNext(Resource.Success(it, false))
    }
}
