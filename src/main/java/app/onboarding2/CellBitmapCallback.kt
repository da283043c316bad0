/*
 * Sets a loaded bitmap on an interest cell only if the cell's tag still equals the hash it was
 * requested with, so a rebound cell keeps its newer image.
 */
package app.onboarding2

import android.graphics.Bitmap
import com.evsanor.pressreader.android.onboarding.view.InterestCell

class CellBitmapCallback(private val cell: InterestCell, private val hashCode: Int) : (Bitmap) -> Unit {

    override fun invoke(bitmap: Bitmap) {
        if (cell.tag == hashCode) {
            cell.setBitmap(bitmap)
        }
    }
}
