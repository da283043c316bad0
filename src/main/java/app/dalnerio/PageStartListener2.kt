/*
 * Builds a Page from each start element's attributes and appends it to the holder's list. The list
 * is created on first use, which lets PageSaveListener store all pages later.
 */
package app.dalnerio

import android.sax.StartElementListener
import org.xml.sax.Attributes
import app.reader2.IntRect
import app.reader2.IssueLayout
import app.reader2.Page

class PageStartListener2(private val owner: PageListHolder, private val libraryItem: IssueLayout) :
    StartElementListener {

    override fun start(attributes: Attributes) {
        if (owner.pages == null) owner.pages = ArrayList<Any?>()
        val page = Page()
        page.issue = libraryItem
        page.pageNumber = attributes.getValue("PageNumber").toInt()
        page.pageLabel = attributes.getValue("PageName")
        page.sectionName = attributes.getValue("Section")
        // Bounds start at the origin, e.g. W=768 and H=1024 give the text "0 0 768 1024" for
        // IntRect.parse.
        page.bounds = IntRect.parse("0 0 " + attributes.getValue("W") + " " + attributes.getValue("H"))

        // Any non-numeric entry makes toInt throw NumberFormatException.
        val zoomScales = attributes.getValue("ZoomScales").split(",").toTypedArray()

        page.spreads = IntArray(zoomScales.size)
        for (i in zoomScales.indices) {
            page.spreads[i] = zoomScales[i].toInt()
        }

        owner.pages?.add(page)
    }

}
