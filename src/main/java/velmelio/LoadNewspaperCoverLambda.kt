package velmelio

import android.app.Activity
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import app.catalogue.images.NewspaperThumbnailLoader
import app.catalogue.images.ImageSizes

class LoadNewspaperCoverLambda(
    private val newspaperInfo: NewspaperInfo,
    private val viewModel: VelmeLioViewModel,
) : (Activity, Int) -> Unit {
    /**
     * imageSize picks the thumbnail size through ImageSizes.forWidth; fade-in is off, and the
     * loaded bitmap goes to a CoverBitmapTarget on the view model.
     */
    override fun invoke(
        activity: Activity,
        imageSize: Int,
    ) {
        val thumbnailLoader = NewspaperThumbnailLoader(newspaperInfo)
        thumbnailLoader.width = ImageSizes.forWidth(imageSize)
        thumbnailLoader.fadeIn = false
        val glideRequest = thumbnailLoader.loadThumbnailFromActivity(activity)
        glideRequest.into(CoverBitmapTarget(viewModel))
    }
}
