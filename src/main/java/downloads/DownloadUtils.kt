package downloads

import app.cleanup.DownloadPolicy
import app.reader2.Article
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.ApiRequest
import com.google.gson.JsonElement
import io.reactivex.Single

/**
 * Downloads an article's full text (the same "articles/GetArticle" request the article view makes),
 * for the article screens' download action. Whether a download may start follows DownloadPolicy.
 */
object DownloadUtils {

    @JvmStatic
    fun canDownload(service: Service): Boolean = DownloadPolicy.isDownloadAllowed(service)

    /** onDownloaded runs once the text has arrived; an error reaches the subscriber. */
    @JvmStatic
    fun downloadArticle(service: Service, article: Article, onDownloaded: () -> Unit): Single<JsonElement> =
        ApiRequest(service, "articles/GetArticle")
            .addParam("key", article.key)
            .addParam("options", "1")
            .get()
            .doOnSuccess { onDownloaded() }
}
