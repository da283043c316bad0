package com.evsanor.pressreader.android.newspaperview

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import ep.odyssey.PdfDocumentController

/**
 * One child of the reader's view switcher: a frame around the render view that shows its pages
 * ([current], the first BaseRenderView child).
 */
open class NewspaperRenderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private var pdfController: PdfDocumentController? = null

    /** The render view this frame holds; null until one is inflated or added. */
    val current: BaseRenderView?
        get() {
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                if (child is BaseRenderView) return child
            }
            return null
        }

    /** The PDF controller that draws the pages; handed on to the render view. */
    fun setPdfDocumentController(controller: PdfDocumentController?) {
        pdfController = controller
        current?.setController(controller)
    }

    fun getPdfDocumentController(): PdfDocumentController? = pdfController
}
