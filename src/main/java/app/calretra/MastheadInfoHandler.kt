package app.calretra

import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import catalog.ImageMetadata

internal class MastheadInfoHandler(
    private val catalog: CatalogIssue,
    private val useWhiteImage: Boolean,
    private val mastheadIndex: Int,
) : Function1<ImageMetadata, ImageMetadata> {

    override fun invoke(mastheadInfo: ImageMetadata): ImageMetadata {
        // Side effect: the catalog issue keeps the full metadata, whichever image is picked.
        catalog.download = mastheadInfo
        val imageId = if (useWhiteImage) mastheadInfo.whiteImageId
        else mastheadInfo.colorImageId
        // Result keeps only the masthead index and the chosen white or color image id.
        return ImageMetadata.Factory.create(mastheadIndex, imageId)
    }
}
