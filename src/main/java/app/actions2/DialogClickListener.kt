/*
 * Routes dialog button clicks to one of three actions chosen by kind. Each branch casts handler to
 * the type it expects, so a handler of the wrong type throws ClassCastException when clicked.
 */
package app.actions2

import android.content.DialogInterface
import com.evsanor.pressreader.android.NewspaperView
import app.rx.SubjectHolder
import reader.ReaderItemEvent

class DialogClickListener(val kind: Int, val handler: Any) : DialogInterface.OnClickListener {
    override fun onClick(d: DialogInterface, w: Int) {
        when (kind) {
            0 -> (handler as NewspaperView).also {
                d.cancel()
                it.finish()
                SubjectHolder.instance.post(ReaderItemEvent(it.item))
            }
            // The callback runs before the dialog is dismissed.
            1 -> (handler as Function0<*>).also {
                it.invoke()
                d.dismiss()
            }
            else -> (handler as (DialogInterface, Int) -> Unit).also {
                it.invoke(d, w)
            }
        }
    }
}
