package router

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import review.ReviewDependencies

/**
 * Completion of the in-app review flow: the version is recorded as asked, so the prompt does not
 * come back for this version.
 */
class RouterBase(private val deps: ReviewDependencies) : OnCompleteListener<Void> {
    override fun onComplete(task: Task<Void>) {
        deps.repository.saveReviewVersion()
    }
}
