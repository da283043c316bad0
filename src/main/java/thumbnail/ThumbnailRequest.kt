package thumbnail

import android.graphics.Bitmap
import android.graphics.Color
import android.widget.ImageView
import app.catalogue.images.NewspaperThumbnailLoader
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import display.DisplayUtils
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Loads the cover of one issue (cid and date of [info]) at [size] pixels wide into an image view;
 * [showBorder] frames it with a thin grey line. The returned Single emits the bitmap once it is
 * shown.
 */
class ThumbnailRequest(private val info: NewspaperInfo) {
    var size: Int = 0
    var showBorder: Boolean = true

    fun load(view: ImageView): Single<Bitmap> {
        val loader = NewspaperThumbnailLoader(info).also { it.width = size }
        return Single.fromCallable { loader.loadThumbnail(view).submit().get() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { bitmap ->
                if (showBorder) {
                    val padding = DisplayUtils.dpToPx(1)
                    view.setPadding(padding, padding, padding, padding)
                    view.setBackgroundColor(Color.LTGRAY)
                }
                view.setImageBitmap(bitmap)
            }
    }
}
