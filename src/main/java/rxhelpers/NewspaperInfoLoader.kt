@file:JvmName("NewspaperInfoLoader")
package rxhelpers

import app.di4.AppContainer
import catalog.ImageMetadata
import com.evsanor.pressreader.android.core.Service
import io.reactivex.Single

/**
 * The masthead image ids of a title, from the stored catalog of the given service (any stored
 * catalog when service is null). Fails with NoSuchElementException when the title or its masthead
 * is not stored; callers fall back on error.
 */
fun loadNewspaperInfo(service: Service?, cid: String?): Single<ImageMetadata> =
    Single.fromCallable {
        AppContainer.instance().newspaperDao().findIssue(service, cid)?.download
            ?: throw NoSuchElementException("No masthead for $cid")
    }
