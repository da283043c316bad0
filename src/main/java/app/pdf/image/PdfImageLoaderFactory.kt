package app.pdf.image

import java.io.InputStream
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.signature.ObjectKey

class PdfImageLoaderFactory :
    ModelLoader<PdfImageLoaderModel, InputStream> {

    /**
     * Returns true for every model, so no PdfImageLoaderModel is ever turned away.
     */
    override fun handles(model: PdfImageLoaderModel) = true

    /**
     * Only model.image.issueId is handed to ObjectKey. The requested width and height go to
     * PageSliceFetcher alone.
     */
    override fun buildLoadData(
        model: PdfImageLoaderModel, width: Int,
        height: Int, options: Options
    ) = ModelLoader.LoadData(
        ObjectKey(model.image.issueId),
        PageSliceFetcher(
            model,
            width,
            height
        )
    )
}
