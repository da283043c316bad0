package com.evsanor.pressreader.android.newspaperview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.evsanor.pressreader.android.view.LogoLoaderLayout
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

    /** Logo placeholders over pages not drawn yet, each tagged with its page number (an Integer). */
    @JvmField
    val logoLayouts = ArrayList<LogoLoaderLayout>()

    /** The render view that draws the page tiles; null while none is added. */
    @JvmField
    var tileManager: BaseRenderView? = null

    override fun onViewAdded(child: View?) {
        super.onViewAdded(child)
        if (child is BaseRenderView) tileManager = child
    }

    override fun onViewRemoved(child: View?) {
        super.onViewRemoved(child)
        if (child === tileManager) tileManager = null
    }

    /** The page's images have arrived: the placeholder goes and the page is drawn again. */
    fun refreshLogo(page: Int, layout: LogoLoaderLayout) {
        layout.setLogoProgressVisibility(View.GONE)
        layout.visibility = View.GONE
        tileManager?.invalidate()
    }
}
