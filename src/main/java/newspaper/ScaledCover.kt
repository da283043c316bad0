/*
 * A rounded cover that, when the app's scaleToFit setting is on, scales to height scale and widens
 * the result to at least 70% of pageIndex; otherwise it uses RoundedCover's scaling.
 */
package newspaper

import android.graphics.Bitmap
import app.access.IssueSettings
import app.di4.AppContainer
import io.reactivex.disposables.CompositeDisposable
class ScaledCover(
    newspaper: IssueSettings,
    subscription: CompositeDisposable,
    baseUrl: String,
    pageIndex: Int,
    scale: Int,
    smartEnabled: Boolean,
    enabled: Boolean,
) : RoundedCover(
    newspaper,
    subscription,
    baseUrl,
    pageIndex,
    scale,
    smartEnabled,
    enabled
) {
    private val scaleToFit = AppContainer.instance.getAppInfo().settings.scaleToFit

    override fun processBitmap(bitmap: Bitmap): Bitmap {
        if (scaleToFit) {
            var targetHeight = scale
            var length = (targetHeight.toFloat() / bitmap.height).let {
                (bitmap.width * it).toInt()
            }

            val width = pageIndex
            val parentSize = (width * 0.7).toInt()
            // Example: scale 300 and a 200x600 bitmap give length 100; pageIndex 400 gives
            // parentSize 280, so the bitmap becomes 280x840, which roundCorners crops back to 300
            // tall.
            if (length < parentSize) {
                targetHeight =
                    (targetHeight.toFloat() * parentSize / length).toInt()
                length = parentSize
            }

            val dst = Bitmap.createScaledBitmap(bitmap, length, targetHeight, false)

            return roundCorners(dst)
        }

        return super.processBitmap(bitmap)
    }
}
