/*
 * Acts on ended element text according to kind. Kind 0 parses the text with IntRect.parse and
 * appends the result to the shared list, skipping null results. Kind 1 stores the text as the
 * downloader item's issue code.
 */
package app.reader2

import android.sax.EndTextElementListener
import app.library.LibraryItemDownloader

internal class TextEndListener3(val kind: Int, val target: Any) : EndTextElementListener {
    override fun end(body: String) {
        when (kind) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val rects = target as MutableList<IntRect>
                val rect = IntRect.parse(body)
                if (rect != null) {
                    rects.add(rect)
                }
            }
            1 -> (target as LibraryItemDownloader).item.issueCode = body
            // The other kinds (a PdfIssue flag) are in TextEndListener3OtherBranches: no caller selects them.
        }
    }
}
