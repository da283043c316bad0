package featured2

import app.content.ContentState as FeaturedContentEntity
import com.evsanor.pressreader.android.v3.featured.data.model.FeaturedContent

/**
 * Extracts the document entity from a featured document content item.
 */
class DocumentLoader : suspend (FeaturedContent.DocumentContent) -> FeaturedContentEntity.Document {
    /**
     * The item is cast, not checked, so a non-Document item throws ClassCastException.
     */
    override suspend operator fun invoke(content: FeaturedContent.DocumentContent): FeaturedContentEntity.Document =
        content.item as FeaturedContentEntity.Document
}
