package app.book.repository

import android.content.Context
import app.access.Resource
import profile.ProfileList

internal class UserBookStore(
        val context: Context
) {

    /**
     * One subject per user id, keyed by the exact string.
     */
    private val subjectsByUser = HashMap<String, vx.a_2<Resource<ProfileList>>>()
    private val disposables = ax.a_2()

    /**
     * Достаем из мапы тот Subject, который отслеживает состояние этого пользователя
     */
    fun subjectForUser(userId: String): vx.a_2<Resource<ProfileList>> {
        var subject = subjectsByUser[userId]
        // The first request for a user creates the subject as Idle(false); later requests get that
        // same one.
        if (subject == null) {
            subject = vx.a_2.r(Resource.Idle(false))
            subjectsByUser[userId] = subject
        }
        return subject
    }
}
