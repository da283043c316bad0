@file:JvmName("MastheadBinder")
package masthead

import android.widget.ImageView
import app.di4.AppContainer
import catalog.ImageMetadata
import com.bumptech.glide.Glide
import com.evsanor.pressreader.android.hc.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import logging.Logger
import rxhelpers.loadNewspaperInfo
import java.util.Date

/**
 * Shows the masthead (the title's logo) of the title [cid] in this view, as the order screen's
 * toolbar does for the shown issue of [date]: the colour image of the title's stored masthead ids
 * (the active service's catalog) at the view's height. The catalog keeps one masthead per title, so
 * the date picks none of its own. A load still running for this view is dropped first; a title
 * without a stored masthead leaves the view as it is.
 */
fun ImageView.bindMasthead(cid: String, date: Date) {
    (getTag(R.id.toolbar_masthead) as? Disposable)?.dispose()
    val height = height.takeIf { it > 0 } ?: resources.getDimensionPixelSize(R.dimen.publication_details_masthead_height)
    val service = AppContainer.instance().serviceManager().getActiveService()
    val load = loadNewspaperInfo(service, cid)
        .flatMap { ImageMetadata.Factory.create(height, it.colorImageId) }
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({ url -> Glide.with(this).load(url as String).into(this) }, { Logger.e(it) })
    setTag(R.id.toolbar_masthead, load)
}
