package review

import android.app.Activity
import android.content.Context
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import router.RouterBase

class ReviewRequestListener(val manager: ReviewManager, val context: Context, val reviewDeps: ReviewDependencies) :
	OnCompleteListener<ReviewInfo>
{
	override fun onComplete(request: Task<ReviewInfo>)
	{
		val manager = manager
		val context = context

		// Acts only when the request succeeded; its result must then be a non-null ReviewInfo and
		// context an Activity, or the casts throw.
		if (request.isSuccessful)
		{
			// Launches the review flow with the ReviewInfo the request produced
			val flow = manager.launchReviewFlow(context as Activity, request.result!! as ReviewInfo)
			flow.addOnCompleteListener(RouterBase(reviewDeps))
		}
	}
}
