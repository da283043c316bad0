/*
 * Handles one SAX element's text by mode: 0 sets the held item's isRead to whether the text is
 * "1", 1 stores the text only while the holder is empty, and any other mode overwrites.
 */
package app.library

import android.sax.EndTextElementListener
import android.text.TextUtils

class ResponseFieldListener(
    val holder: app.access.ErrorCallback<Any?>,
    val mode: Int
) : EndTextElementListener {

    override fun end(body: String?) {
        when (mode) {
            0 -> (holder.value as MyLibraryItem?)?.isRead = "1" == body
            1 -> {
                if (TextUtils.isEmpty(holder.value as CharSequence?)) {
                    holder.value = body
                }
            }
            else -> holder.value = body
        }
    }
}
