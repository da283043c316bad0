/*
 * Applies an element's text in one of two modes. Mode 0 sets the issue code, and the open date
 * derived from it, on the callback's current item, and does nothing when that item is null. Other
 * modes add each non-empty body to a string list only once.
 */
package app.library

import android.sax.EndTextElementListener
import android.text.TextUtils
import app.access.ErrorCallback
import app.library.ReportStorage

/**
 * Implementation of [EndTextElementListener]
 */
class TextElementEndListener(
    private val actionType: Int,
    private val paramObject: Any
) : EndTextElementListener {

    override fun end(body: String?) {
        when (actionType) {
            0 -> (paramObject as ErrorCallback<MyLibraryItem?>).value
                ?.apply {
                    issueCode = body
                    openDate = ReportStorage.dateFromIssueCode(body)
                }
            else -> {
                if (!TextUtils.isEmpty(body)) {
                    if (!(paramObject as MutableList<String>).contains(body)) {
                        paramObject.add(body!!)
                    }
                }
            }
        }
    }
}
