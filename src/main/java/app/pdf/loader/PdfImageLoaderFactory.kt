package app.pdf.loader

import d9.b_2
import i8.h_2
import java.io.InputStream
import o8.q_2

/**
 * Every PdfRenderKey is accepted, and the model's cacheKey keys the result, so equal keys reuse
 * one image.
 */
internal class PdfImageLoaderFactory : q_2<PdfRenderKey, InputStream> {

    override fun a(model: PdfRenderKey, width: Int, height: Int, options: h_2): q_2.a_2<InputStream> = q_2.a_2(
        b_2(model.cacheKey),
        PdfStreamFetcher(model, width, height)
    )

    override fun b(pdfImageLoaderModel: PdfRenderKey): Boolean = true
}
