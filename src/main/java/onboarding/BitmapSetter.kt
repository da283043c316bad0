package onboarding

import android.graphics.Bitmap
import com.evsanor.pressreader.android.onboarding.PublicationCell

/**
 * Sets a loaded bitmap on a publication cell.
 */
class BitmapSetter(private val cell: PublicationCell) : (Bitmap) -> Unit {
    /**
     * Sets the bitmap unconditionally. Wrapping in TagCheckedCallback adds the staleness check.
     */
    override fun invoke(result: Bitmap) {
        cell.setBitmap(result)
    }
}
