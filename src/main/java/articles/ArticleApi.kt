package articles

import app.dalravan.DalraVanDto
import app.dalravan.NotificationTitlesDto
import m30.a0_2
import o30.f_2
import o30.t_2
import o30.y_2

/**
 * Both requests take the same arguments and differ only in response type.
 */
interface ArticleApi {
	@f_2
	suspend fun fetchArticle(@y_2 url: String, @t_2("accessToken") accessToken: String): a0_2<DalraVanDto>
	@f_2
	suspend fun fetchArticleInfo(@y_2 url: String, @t_2("accessToken") accessToken: String): a0_2<NotificationTitlesDto>
}
