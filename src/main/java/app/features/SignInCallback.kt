package app.features

/** An activity that opens sign-in; the payment options dialog's sign-in link calls it. */
interface SignInCallback {
    fun signIn()
}
