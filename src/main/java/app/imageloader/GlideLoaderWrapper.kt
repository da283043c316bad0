package app.imageloader

import app.pdf.image.PdfImageLoaderFactory
import app.pdf.image.PdfImageLoaderModel
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import java.io.InputStream

/** Glide's factory for article images cut from an issue's PDF pages (PdfImageLoaderFactory). */
class GlideLoaderWrapper : ModelLoaderFactory<PdfImageLoaderModel, InputStream> {

    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<PdfImageLoaderModel, InputStream> =
        PdfImageLoaderFactory()

    override fun teardown() {}
}
