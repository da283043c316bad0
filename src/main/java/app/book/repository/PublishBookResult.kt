package app.book.repository

import app.access.Resource
import profile.ProfileList

internal class PublishBookResult(
        private val subject: vx.a_2<Resource<ProfileList>>
) : (ProfileList) -> Unit {
    override fun invoke(it: ProfileList) {
        // Every received list is pushed as Success with the flag false.
        subject.c(Resource.Success(it, false))
    }
}
