/*
 * Callback that, once locators arrive without an error, loads the text at those locators from the
 * book archive and passes that text on to the bookmark step. Both steps run on the io scheduler,
 * and the outcome is delivered on the main thread. A single pending request is kept in the view
 * model's searchDisposable. Each new call disposes the previous request before subscribing a new
 * one.
 */
package app.reader

import app.archive.LocatorTextLoader
import app.bookreader.BookReaderViewModel.BookReaderDetails
import app.disposables.RxDisposables
import app.account3.DispatchConsumer
import io.reactivex.android.schedulers.AndroidSchedulers
import app.adapters.RxFunction as LocatorMapper
import io.reactivex.internal.operators.single.SingleFromCallable
import io.reactivex.internal.operators.single.SingleFlatMap as ChainedSingle
import io.reactivex.Single as ReactiveSingle
import app.access.Resource
import app.sync.AddOrRemoveBookmarkResult
import app.bookreader.ApplyStateLambda
import app.bookreader.SaveLocatorLambda

import io.reactivex.schedulers.Schedulers
import app.adapters.RxConsumer as UserNameListener
import io.jalbetix.androidsdk.publication.Locator
import java.util.zip.ZipFile
import io.reactivex.internal.observers.ConsumerSingleObserver

internal class LoadTocHandler(
    private val f: BookReaderFragment
) : (List<Locator>?, Exception?) -> Unit {

    override fun invoke(locators: List<Locator>?, e: Exception?) {
        // Null locators or any error make this a no-op, and nothing is reported.
        if (locators != null && e == null) {
            val progress = f.seekBar
            // The seek bar's progress is resolved as an absolute position in the publication. The
            // result is null if either the seek bar or the publication is missing.
            val locator = progress?.let {
                f.publication?.resolveAbsolutePosition(it.progress)
            }
            val vm = f.viewModel
            // Details exist only while bookState holds a Success. Otherwise the archive, manifest
            // and license below are all null.
            val details = (vm.bookState.value as? Resource.Success<*>)?.data as BookReaderDetails?
            val bookFile = details?.bookFile?.let { ZipFile(it) }
            val encryptionManifest = details?.encryptionManifest
            val license = details?.license
            // The previous request is disposed first, so a slower earlier request cannot deliver
            // its result after this one.
            vm.searchDisposable?.let { RxDisposables.dispose(it) }
            // The text is read from the archive only when both the archive and the license are
            // present. Otherwise a fixed empty string is passed on.
            val rxSingle: ReactiveSingle<String> = if (bookFile != null && license != null) {
                SingleFromCallable(
                    LocatorTextLoader(
                        vm.contentCache,
                        bookFile,
                        encryptionManifest,
                        license,
                        locators
                    )
                )
            } else {
                ReactiveSingle.just("")
            }
            // The shown text becomes the bookmark's text: SaveLocatorLambda adds the bookmark at the shown locators, or
            // removes the one already there; ApplyStateLambda shows the new state.
            val fn = { text: String ->
                SaveLocatorLambda(vm, locators, locator)(text) as ReactiveSingle<Any>
            }
            // subscribeOn puts the subscription, and so the text loading, on the io scheduler.
            // observeOn delivers the result on the Android main thread.
            val chained = ChainedSingle(rxSingle, LocatorMapper(8, fn))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
            // The error consumer does nothing, so a failure ends the chain without any visible
            // effect.
            val observer = ConsumerSingleObserver(DispatchConsumer(14, { content: Any? -> ApplyStateLambda(vm)(content as AddOrRemoveBookmarkResult) }), UserNameListener(6, { _: Throwable -> }))
            chained.subscribe(observer)
            // Kept so that the next invocation can dispose it.
            vm.searchDisposable = observer
        }
    }
}
