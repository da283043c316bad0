package app.book

import android.content.DialogInterface
import com.evsanor.pressreader.android.core.RouterFragment
import navigation.NavigationProvider

/**
 * DialogClickListener's type 0, moved out unchanged: it reads another version's
 * navigation.NavigationProvider router, and nothing hands app.book.DialogClickListener type 0.
 * Kept out of the build (README, left-out list).
 */
class DialogClickListenerOtherBranches : DialogInterface.OnClickListener {

    val type: Int
    val target: Any?

    constructor (type: Int, target: Any?) {
        this.type = type
        this.target = target
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (type) {
            // Type 0: dismisses first, then navigates to the target fragment; a null target only
            // dismisses.
            0 -> {
                val fragment = target as RouterFragment?
                dialog.dismiss()

                if (fragment != null) {
                    NavigationProvider.getInstance().getRouter().navigate(fragment, null)
                }
            }
        }
    }
}
