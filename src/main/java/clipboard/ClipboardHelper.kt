package clipboard

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast

object ClipboardHelper {
    /**
     * Puts text on the clipboard under label and, when message is not empty, tells the user with a
     * short toast.
     */
    @JvmStatic
    fun copy(context: Context, label: String?, text: String?, message: String?) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(label.orEmpty(), text.orEmpty()))
        if (!message.isNullOrEmpty()) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }
    }
}
