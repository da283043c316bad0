/*
 * An RxJava Action whose run branches on kind. Kind 0 hides the progress on a UserInfoPresenter's
 * view and then dismisses it. Any other kind fetches thumbnail and image URLs for the current
 * service and stores them on a search view model. The target must have the type its kind expects,
 * or the cast throws.
 */
package app.dialogs

import app.di4.AppContainer
import app.publications.hub.PublicationsSearchViewModel
import app.remote.ImageUrlFetcher
import com.evsanor.pressreader.android.accounts.registration.view.BaseUserInfoView

class DeferredTask
  constructor(val kind: Int, val target: Any) :
  io.reactivex.functions.Action {

  override fun run() {
    when (kind) {

      0 -> {
        target as UserInfoPresenter

        val view = target.view

        (view as BaseUserInfoView).hideProgress()

        view.onDismiss()
      }

      else -> {
        target as PublicationsSearchViewModel

        val core = AppContainer.instance()!!.getPressReaderCore()

        val service = core.getCurrentService()

        // With no current service nothing is fetched, and both fields keep their old values.
        if (service != null) {

          val fetchThumbnailUrls =
            ImageUrlFetcher.fetchThumbnailUrls(service)

          // blockingGet waits on the calling thread until the fetch emits, and rethrows its error
          // out of run.
          val thumbnailUrls = fetchThumbnailUrls.blockingGet()

          target.lastQuery = thumbnailUrls as String

          val fetchImageUrls =
            ImageUrlFetcher.fetchImageUrls(service)

          val imageUrls = fetchImageUrls.blockingGet()

          target.searchQuery = imageUrls
        }
      }

    }
  }
}
