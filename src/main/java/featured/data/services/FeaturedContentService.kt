/*
 * Retrofit suspend GET calls that take their full URL from the caller; the hotspot and recommended
 * calls add paging and an access token as query parameters.
 */
package featured.data.services

import app.featured.FeaturedData
import com.evsanor.pressreader.android.v3.featured.data.model.FeaturedContent
import com.evsanor.pressreader.android.v3.featured.data.model.RecommendedPublicationsDto
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

/** The catalog's featured-content endpoints (full URLs built by FeaturedContentRemoteDataSource). */
interface FeaturedContentService {

    @GET
    suspend fun fetchDocument(@Url url: String): Response<FeaturedContent.DocumentContent>

    /**
     * When accessToken is null, Retrofit leaves that parameter out of the query.
     */
    @GET
    suspend fun fetchHotSpot(
        @Url url: String,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int,
        @Query("accessToken") accessToken: String?
    ): Response<FeaturedData>

    /**
     * Sends the same paging parameters as fetchHotSpot.
     */
    @GET
    suspend fun fetchRecommended(
        @Url url: String,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int,
        @Query("accessToken") accessToken: String?
    ): Response<RecommendedPublicationsDto>
}
