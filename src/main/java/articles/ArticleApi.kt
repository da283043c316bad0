/*
 * Defines a Retrofit service with two suspending GET calls to a full URL supplied by the caller,
 * each sending accessToken as a query parameter and returning the raw Response around its DTO.
 */
package articles

import app.dalravan.DalraVanConfigurationDto as DalraVanDto
import app.dalravan.NotificationTitlesDto
import retrofit2.Response as a0_2
import retrofit2.http.GET as f_2
import retrofit2.http.Query as t_2
import retrofit2.http.Url as y_2

interface ArticleApi {
	@f_2
	suspend fun fetchArticle(@y_2 url: String, @t_2("accessToken") accessToken: String): a0_2<DalraVanDto>
	@f_2
	suspend fun fetchArticleInfo(@y_2 url: String, @t_2("accessToken") accessToken: String): a0_2<NotificationTitlesDto>
}
