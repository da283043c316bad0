/*
 * On any load error, reports loading as finished by passing false.
 */
package app.catalog5

class LoadingErrorHandler(private val loadingCallback: (Boolean) -> Unit) :
    (Throwable) -> Unit {
    override fun invoke(t: Throwable) {
        loadingCallback(false)
    }
}
