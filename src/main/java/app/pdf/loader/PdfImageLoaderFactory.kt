package app.pdf.loader

import com.bumptech.glide.signature.ObjectKey
import com.bumptech.glide.load.Options
import java.io.InputStream
import com.bumptech.glide.load.model.ModelLoader

/**
 * Every PdfRenderKey is accepted, and the key itself (its equals and hashCode) keys the result, so equal keys reuse
 * one image.
 */
internal class PdfImageLoaderFactory : ModelLoader<PdfRenderKey, InputStream> {

    override fun buildLoadData(model: PdfRenderKey, width: Int, height: Int, options: Options): ModelLoader.LoadData<InputStream> = ModelLoader.LoadData(
        ObjectKey(model),
        PdfStreamFetcher(model, width, height)
    )

    override fun handles(pdfImageLoaderModel: PdfRenderKey): Boolean = true
}
