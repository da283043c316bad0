/*
 * Closes the presenter's view when invoked as a plain callback.
 */
package app.dialogs

class CloseScreenAction(val presenter: UserInfoPresenter) :
  () -> Unit {

  override fun invoke() {
    presenter.view.close()
  }
}
