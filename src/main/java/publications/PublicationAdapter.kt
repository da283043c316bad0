package publications

import android.graphics.Bitmap
import com.evsanor.pressreader.android.publications.view.SearchResultsInterestCell

/**
 * Puts a loaded cover into the interest cell it was loaded for, unless the cell has since been
 * bound to another position.
 */
class PublicationAdapter(val cell: SearchResultsInterestCell, val position: Int) : (Bitmap) -> Unit {
    override fun invoke(bitmap: Bitmap) {
        if (cell.tag == position) {
            cell.image.setImageBitmap(bitmap)
        }
    }
}
