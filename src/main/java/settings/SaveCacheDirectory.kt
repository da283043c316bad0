package settings

import app.cleanup.ResultMapper
import app.di4.AppContainer
import app.library.MyLibraryItem
import app.settings2.SettingsViewModel
import io.reactivex.CompletableSource
import io.reactivex.Observable
import io.reactivex.functions.Function
import kotlinx.coroutines.CoroutineScope
import java.io.File
import kotlin.coroutines.Continuation

/**
 * The "move the files" answer of the storage path dialog, run on a background dispatcher after the
 * new path is stored: each library issue's files move, one issue after another, to the folder the
 * new path gives it (null: the default location) through FileMigrator (ResultMapper kind 0), which
 * then stores the item's new folder.
 */
class SaveCacheDirectory(
    val viewModel: SettingsViewModel,
    val directory: File?,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : (CoroutineScope, Continuation<Unit>) -> Any? {

    override fun invoke(scope: CoroutineScope, continuation: Continuation<Unit>): Any? {
        @Suppress("UNCHECKED_CAST")
        Observable.fromIterable(ArrayList(AppContainer.instance().getUserRepository().getItems()))
            .concatMapCompletable(ResultMapper(0, directory) as Function<MyLibraryItem, CompletableSource>)
            .blockingAwait()
        return Unit
    }
}
