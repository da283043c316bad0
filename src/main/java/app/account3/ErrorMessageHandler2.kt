package app.account3

class ErrorMessageHandler2(private val viewModel: AccountViewModel) : (Throwable) -> Unit {

    override fun invoke(t: Throwable) {
        // The message may be null. The effect is sent before the throwable is passed to
        // logging.Logger.e.
        val effect = AccountEffect.ErrorEffect(t.message)
        viewModel.setEffect(effect)
        logging.Logger.e(t)
    }
}
