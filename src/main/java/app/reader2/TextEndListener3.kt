package app.reader2

import android.sax.EndTextElementListener
import app.library.LibraryItemDownloader
import app.library.PdfIssue

internal class TextEndListener3(val kind: Int, val target: Any) : EndTextElementListener {
    override fun end(body: String) {
        // kind 0 adds parsable rects to a list and drops the rest. Kind 1 sets downloader text.
        // Any other kind sets the flag only for exactly "true".
        when (kind) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val rects = target as MutableList<IntRect>
                val rect = IntRect.parse(body)
                if (rect != null) {
                    rects.add(rect)
                }
            }
            1 -> (target as LibraryItemDownloader).current.text = body
            else -> (target as PdfIssue).flag = "true" == body
        }
    }
}
