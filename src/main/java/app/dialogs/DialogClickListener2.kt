/*
 * A dialog click listener whose kind selects the action. Kinds 0 and 1 run a no-argument callback
 * and dismiss the dialog, and differ only in which comes first. Any other kind dismisses the
 * dialog and then deletes every non-sponsored item of a MyLibraryViewModel. The deletion runs on
 * the io scheduler and delivers on the main thread, and on success it triggers the view model's
 * refresh.
 */
package app.dialogs

import android.content.DialogInterface
import app.account3.FunctionConsumer
import app.auth2.SwitchPredicateMapper
import app.books3.ArticleListMapper
import app.library.MyLibraryItem
import app.library.sync.IgnoreListResult
import app.library.sync.OpenBookMapper
import app.publications3.MyLibraryViewModel
import app.publications3.handleRefreshTrigger

class DialogClickListener2
  constructor(val kind: Int, val payload: Any?) :
  DialogInterface.OnClickListener {

  @Suppress("UNCHECKED_CAST")
  override fun onClick(dialog: DialogInterface, which: Int) {
    when (kind) {

      // The dialog is dismissed before the callback runs, so the callback never sees it showing.
      0 -> {
        payload as () -> Unit

        dialog.dismiss()

        payload.invoke()
      }

      // The callback runs while the dialog is still showing.
      1 -> {
        payload as () -> Unit

        payload.invoke()

        dialog.dismiss()
      }

      else -> {
        payload as MyLibraryViewModel

        dialog.dismiss()

        val items = payload.items

        val deleteMyLibraryItemsUseCase =
          payload.deleteMyLibraryItemsUseCase

        val itemsToDelete = ArrayList<MyLibraryItem>()

        val iterator = items.iterator()

        // Sponsored items are kept out of the deletion
        while (true) {

          if (!iterator.hasNext()) break

          val issueLibraryListItem = iterator.next()

          issueLibraryListItem as MyLibraryItem

          val sponsoredFlag = issueLibraryListItem.isSponsoredFlag

          if (!sponsoredFlag) {

            itemsToDelete.add(issueLibraryListItem)
          }
        }

        // flatMapSingle runs the per-item deletions concurrently, and toList emits only after
        // every one succeeds. Any single failure fails the whole Single, so no refresh follows it.
        val single = io.reactivex.internal.operators.single.SingleMap(
          io.reactivex.Observable.fromIterable(itemsToDelete)
            .flatMapSingle(
              ArticleListMapper(
                7,
                OpenBookMapper(deleteMyLibraryItemsUseCase)
              ) as io.reactivex.functions.Function<app.library.MyLibraryItem, io.reactivex.SingleSource<Any>>
            )
            .toList(),
          SwitchPredicateMapper(
            8, IgnoreListResult
          )
        )
          .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
          .subscribeOn(io.reactivex.schedulers.Schedulers.io())

        val observer = io.reactivex.internal.observers.ConsumerSingleObserver(
          FunctionConsumer(
            7,
            { payload.handleRefreshTrigger(Unit) }
          ),
          io.reactivex.internal.functions.Functions.ERROR_CONSUMER
        )

        single.subscribe(observer)

        // The observer is registered with the view model's disposables, so disposing them cancels
        // a deletion that is still running.
        payload.disposables.add(observer)
      }

    }
  }
}
