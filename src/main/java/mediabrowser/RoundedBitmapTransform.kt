/*
 * Glide transformation that turns a bitmap into a 200x200 image: it scales to width 200, keeps the
 * top 200 rows, then redraws the result through a rounded-rectangle mask whose corner radius is 0,
 * so the shape is unchanged. Glide's requested outWidth and outHeight are not used.
 */
package mediabrowser

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import java.security.MessageDigest
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

class RoundedBitmapTransform : BitmapTransformation() {

	val targetWidth = 200
	val targetHeight = 200

	override fun updateDiskCacheKey(messageDigest: MessageDigest) {
		// Contributes nothing to the cache key.
	}

	override fun transform(pool: BitmapPool, bitmap: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
		// Height follows the width ratio but is raised to 200 when shorter: 400x1000 becomes
		// 200x500, which the crop below cuts to its top 200 rows, and 400x200 is stretched to
		// 200x200.
		var scaledBitmap = Bitmap.createScaledBitmap(bitmap, targetWidth, (bitmap.height * (targetWidth.toFloat() / bitmap.width)).toInt().let {
			if (it < targetHeight) targetHeight else it
		}, false)
		val height = if (scaledBitmap.height <= targetHeight) scaledBitmap.height else targetHeight
		scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.width, height)
		val output = Bitmap.createBitmap(scaledBitmap.width, scaledBitmap.height, Bitmap.Config.ARGB_8888)
		val canvas = Canvas(output)

		val paint = Paint()
		val rect = Rect(0, 0, scaledBitmap.width, scaledBitmap.height)
		val rectF = RectF(rect)
		val roundPx = 0f

		paint.isAntiAlias = true
		canvas.drawARGB(0, 0, 0, 0)
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint)

		paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
		canvas.drawBitmap(scaledBitmap, rect, rect, paint)
		canvas.setBitmap(null)
		return output
	}
}
