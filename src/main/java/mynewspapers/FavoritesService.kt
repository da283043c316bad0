package mynewspapers

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.ApiRequest
import io.reactivex.Completable

/** Adds a title to, or removes it from, the user's "my newspapers" on the server. */
class FavoritesService {
    fun setFavorite(service: Service?, cid: String, favorite: Boolean): Completable {
        val request = ApiRequest(service, if (favorite) "mynewspapers/AddByCid" else "mynewspapers/DeleteMyNewspaper")
        request.addParameter("cid", cid)
        return request.execute().ignoreElement()
    }
}
