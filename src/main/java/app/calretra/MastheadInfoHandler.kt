package app.calretra

import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import catalog.ImageMetadata
import io.reactivex.Single

internal class MastheadInfoHandler(
    private val catalog: CatalogIssue,
    private val useWhiteImage: Boolean,
    private val mastheadIndex: Int,
) : Function1<ImageMetadata, Single<*>> {

    override fun invoke(mastheadInfo: ImageMetadata): Single<*> {
        // Side effect: the catalog issue keeps the full metadata, whichever image is picked.
        catalog.download = mastheadInfo
        val imageId = if (useWhiteImage) mastheadInfo.whiteImageId
        else mastheadInfo.colorImageId
        // The URL of the chosen white or color image at the masthead height.
        return ImageMetadata.Factory.create(mastheadIndex, imageId)
    }
}
