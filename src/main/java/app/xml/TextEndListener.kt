/*
 * Handles the text at the end of a SAX element, where kind decides how the body is applied to
 * target, which is cast to the type that kind expects. For the library downloader kind, body is a
 * URL that is fetched synchronously on the IO scheduler. Each page's Articles array is then stored
 * through the issue articles DAO along with the downloader's item. The other kinds parse bounds
 * into the parse state's child layout, store whitespace-free page text on a PdfIssue, or set a
 * ServiceInfo's name.
 */
package app.xml

import io.reactivex.schedulers.Schedulers

import android.net.Uri
import android.sax.EndTextElementListener
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.ApiRequest
import app.library.LibraryItemDownloader
import app.library.PdfIssue
import app.remote.ServiceInfo
import app.di4.AppContainer as AppServices
import app.database.IssueArticlesDao as ArticlesDao
import app.reader2.IntRect

/**
 * A target whose type does not match what kind expects fails at the cast with a
 * ClassCastException.
 */
class TextEndListener(val kind: Int, val target: Any) : EndTextElementListener {
	override fun end(body: String) {
		when (kind) {
			K_LIBITEM_DOWNLOADER -> {
				target as LibraryItemDownloader
				val myLibraryItem = target.item
				val catalogAnalyticTraits = target.config
				try {
					val currentService: Service =
						AppServices.instance()
							.pressReaderCore.getCurrentService()
					val request: ApiRequest = ApiRequest(currentService, Uri.parse(body))
					// The body is used as an absolute URL, and the cache is bypassed so that each
					// call fetches fresh data.
					request.useAbsoluteUrl = true
					request.useCache = false
					// blockingGet holds the calling thread until the request finishes, and
					// subscribeOn runs the request itself on the IO scheduler.
					val result: JsonElement? = request.execute().subscribeOn(Schedulers.io()).blockingGet()
					if (result != null) {
						val objectResult: JsonObject = result.asJsonObject
						if (objectResult.has("Pages") && !objectResult["Pages"].isJsonNull) {
							val pages: JsonArray = objectResult["Pages"].asJsonArray
							for (page in pages) {
								val pageObject: JsonObject = page.asJsonObject
								if (pageObject.has("Articles") && !pageObject["Articles"].isJsonNull) {
									val articleInIssue: JsonArray =
										pageObject.asJsonObject["Articles"].asJsonArray
									val dao: ArticlesDao = AppServices.instance().issueArticlesRepository.get()
									dao.insertArticles(myLibraryItem, articleInIssue)
								}
							}
						}
					}
				} catch (e: Throwable) {
					logging.Logger.e(e)
				}
			}
			K_PARSE_ARTICLE -> {
				target as ParseState
				val bounds = IntRect.parse(body)
				if (bounds != null) {
					// Bounds that IntRect.parse cannot read, which it reports as null, leave the
					// existing layout untouched.
					target.articleInfo.child.layout = bounds
				}
			}
			K_PDFISSUE -> {
				target as PdfIssue
				// Every whitespace character is removed, so "a b\nc" is stored as "abc".
				target.pageText = Regex("\\s").replace(body, "")
			}
			else -> {
				// Any kind other than the three constants below is treated as a ServiceInfo
				// target.
				target as ServiceInfo
				target.serviceName = body
			}
		}
	}

	companion object {
		private const val K_PARSE_ARTICLE = 0
		private const val K_LIBITEM_DOWNLOADER = 1
		private const val K_PDFISSUE = 2
	}
}
