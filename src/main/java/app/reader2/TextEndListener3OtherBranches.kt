package app.reader2

import android.sax.EndTextElementListener
import app.library.PdfIssue

/**
 * TextEndListener3's else branch, moved out unchanged: it sets a PdfIssue flag this version's
 * PdfIssue does not have, and no caller selects a kind other than 0 or 1. Kept out of the build.
 */
internal class TextEndListener3OtherBranches(val kind: Int, val target: Any) : EndTextElementListener {
    override fun end(body: String) {
        when (kind) {
            else -> (target as PdfIssue).flag = "true" == body
        }
    }
}
