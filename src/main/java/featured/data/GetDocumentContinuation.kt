/*
 * Binds the document id when the object is built, so the request can run later as a suspend call
 * with no arguments.
 */
package featured.data

import com.evsanor.pressreader.android.v3.featured.data.model.FeaturedContent
import retrofit2.Response

/** Loads one featured document. */
class GetDocumentContinuation(private val remote: FeaturedContentRemoteDataSource, private val id: Int) : suspend () -> Response<FeaturedContent.DocumentContent> {
    /**
     * Each invocation repeats the request for the same id; no result is kept.
     */
    override suspend fun invoke(): Response<FeaturedContent.DocumentContent> = remote.getDocument(id)
}
