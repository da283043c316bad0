package app.common

import app.pdf.loader.PdfImageLoaderFactory
import app.pdf.loader.PdfRenderKey
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import java.io.InputStream

/** Glide's factory for page images rendered from a downloaded issue's PDF (PdfRenderKey models). */
class SafeWriteResultHandler : ModelLoaderFactory<PdfRenderKey, InputStream> {

    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<PdfRenderKey, InputStream> =
        PdfImageLoaderFactory()

    override fun teardown() {}
}
