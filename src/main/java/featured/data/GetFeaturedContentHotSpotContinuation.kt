package featured.data

import app.featured.FeaturedData
import retrofit2.Response

/** Loads the featured content of the current hotspot. */
class GetFeaturedContentHotSpotContinuation(private val remote: FeaturedContentRemoteDataSource) : suspend () -> Response<FeaturedData> {
    override suspend fun invoke(): Response<FeaturedData> = remote.getFeaturedContentHotSpot()
}
