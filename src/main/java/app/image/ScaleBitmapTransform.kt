/*
 * Glide transformation that resizes every bitmap to the width and height given at construction,
 * ignoring the size Glide asks for.
 */
package app.image

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

class ScaleBitmapTransform(val width: Int, val height: Int) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // With filtering off the scaling is nearest-neighbour, and aspect ratio is not kept.
        return Bitmap.createScaledBitmap(toTransform, width, height, false)
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
    }
}
