/*
 * Builds cover thumbnails that keep the inherited RoundedCover loading and change only the last
 * bitmap step. The downloaded image is taken over its full bounds and then passed to the inherited
 * roundCorners.
 */
package app.autodownload

import android.graphics.Bitmap
import app.access.IssueSettings
import io.reactivex.disposables.CompositeDisposable
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import newspaper.RoundedCover

class BitmapCopyThumbnail(
    issueSettings: IssueSettings,
    subscription: CompositeDisposable,
    baseUrl: String,
    width: Int,
    height: Int,
    menu: Boolean,
    withMenu: Boolean,
    drawTitle: Boolean,
    source: NewspaperFilter.Mode? = NewspaperFilter.Mode.All,
    overlayType: Int = 0
) : RoundedCover(
    issueSettings, subscription, baseUrl, width, height, menu, withMenu, drawTitle, source, overlayType
) {


    override fun processBitmap(bitmap: Bitmap): Bitmap {
        // The region starts at 0,0 and spans the source's whole width and height, so the rounded
        // result keeps the source's exact size.
        val copy = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height)

        return roundCorners(
            copy
        )
    }
}
