/*
 * Turns a failed password-recovery request into a RecoveryError state that carries the thrown
 * error.
 */
package app.authorization

class ShowErrorOnFailure(cnsPublicationid: AccountViewModel) : Function1<Throwable, Unit> {

    val viewModel = cnsPublicationid

    override fun invoke(obj: Throwable) {
        this.viewModel.setState(
            AccountState.RecoveryError(obj)
        )
    }
}
