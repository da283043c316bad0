package app.pdf.image

import android.graphics.Bitmap
import i8.h_2
import o8.q_2
import d9.b_2

class PdfImageLoaderFactory :
    q_2<PdfImageLoaderModel, Bitmap> {

    /**
     * Returns true for every model, so no PdfImageLoaderModel is ever turned away.
     */
    override fun b(model: PdfImageLoaderModel) = true

    /**
     * Only model.image.issueId is handed to b_2. The requested width and height go to
     * PageSliceFetcher alone.
     */
    override fun a(
        model: PdfImageLoaderModel, width: Int,
        height: Int, options: h_2
    ) = q_2.a_2(
        b_2(model.image.issueId),
        PageSliceFetcher(
            model = model,
            width = width,
            height = height
        )
    )
}
