/*
 * Packages the recommended-publications request as a suspend function object, so it can be stored
 * and run later without arguments.
 */
package featured.data

import com.evsanor.pressreader.android.v3.featured.data.model.RecommendedPublicationsDto
import retrofit2.Response

/** Loads the recommended featured publications. */
class GetFeaturedContentRecommendedContinuation(private val remote: FeaturedContentRemoteDataSource) : suspend () -> Response<RecommendedPublicationsDto> {
    /**
     * Every call goes to the remote source again and returns its raw Retrofit response.
     */
    override suspend fun invoke(): Response<RecommendedPublicationsDto> = remote.getFeaturedContentRecommended()
}
