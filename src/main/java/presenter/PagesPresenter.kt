package presenter

import contract.PagesContract
import io.reactivex.disposables.CompositeDisposable

/** Holds the page strip's view and the requests it starts for issues not in the library. */
class PagesPresenter(val view: PagesContract) {
    val disposables = CompositeDisposable()
}
