package base

import android.content.DialogInterface
import com.evsanor.pressreader.android.documents.DocumentReaderActivity

/** "Redownload" on the invalid-document prompt: downloads the document again and closes the reader. */
class RedownloadClickListener(private val activity: DocumentReaderActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        val item = activity.item
        item.deleteInvalidFiles()
        activity.startDownload(Runnable { }, item)
        activity.finish()
    }
}
