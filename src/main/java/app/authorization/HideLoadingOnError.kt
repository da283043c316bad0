/*
 * On a failed service lookup, emits a service-changed effect with no provider and ignores the
 * error itself.
 */
package app.authorization

class HideLoadingOnError(cnsPublicationid: AccountViewModel) : Function1<Throwable, Unit> {

    val viewModel = cnsPublicationid

    override fun invoke(obj: Throwable) {
        this.viewModel.setEffect(
            SocialNetworkOption.OnServiceChanged(null)
        )
    }
}
