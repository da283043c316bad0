/*
 * Lazily creates and caches one BehaviorSubject of profile-list resources per user id, each
 * starting as Idle(false). Repeated calls with the same id return the same subject, so callers
 * share one stream. PublishErrorFromStore reads this store's context to build connection errors.
 */
package app.book.repository

import android.content.Context
import app.access.Resource
import profile.ProfileList
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject

internal class UserBookStore(
        val context: Context
) {

    private val subjectsByUser = HashMap<String, BehaviorSubject<Resource<ProfileList>>>()
    private val disposables = CompositeDisposable()

    /**
     * Достаем из мапы тот Subject, который отслеживает состояние этого пользователя
     */
    fun subjectForUser(userId: String): BehaviorSubject<Resource<ProfileList>> {
        var subject = subjectsByUser[userId]
        if (subject == null) {
            subject = BehaviorSubject.createDefault(Resource.Idle(false))
            subjectsByUser[userId] = subject
        }
        return subject
    }
}
