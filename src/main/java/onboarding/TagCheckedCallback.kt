package onboarding

import android.graphics.Bitmap
import android.view.View

/**
 * Forwards a loaded bitmap only if the view still carries the expected tag.
 */
class TagCheckedCallback(
    private val view: View,
    private val tag: Int,
    private val completion: (Bitmap) -> Unit) : (Bitmap) ->Unit {

        /**
         * Drops the bitmap when the view's tag changed meanwhile, e.g. after the view was bound to
         * another item. The tag is compared with equals against a boxed Int.
         */
        override fun invoke(bitmap: Bitmap) {
            if (view.tag == tag) {
                completion(bitmap)
            }
        }
}
