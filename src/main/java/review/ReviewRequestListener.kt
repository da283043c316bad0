package review

import android.app.Activity
import android.content.Context
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.b_2
import rb.c_2
import rb.g_2
import router.RouterBase

class ReviewRequestListener(val manager: b_2, val context: Context, val reviewDeps: ReviewDependencies) :
	c_2
{
	override fun c(request: g_2)
	{
		val manager = manager
		val context = context

		// Acts only when request.n() is true; j() must then be a non-null ReviewInfo and context
		// an Activity, or the casts throw.
		if (request.n())
		{
			// Launches the review flow with the ReviewInfo the request produced
			val flow = manager.a(context as Activity, request.j()!! as ReviewInfo)
			flow.c(RouterBase(reviewDeps))
		}
	}
}
