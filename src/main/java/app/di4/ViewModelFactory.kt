/*
 * Creates ViewModels from a map of class to provider. An exact key wins. Otherwise the first
 * registered subtype in map iteration order is used: asking for a base class when only its
 * subclass is registered returns the subclass. An unknown class throws IllegalArgumentException.
 */
package app.di4

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Provider
class ViewModelFactory(
    val viewModels: Map<Class<out ViewModel>, @JvmSuppressWildcards Provider<ViewModel>>
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        var provider = viewModels[modelClass]
        if (provider == null) {
            // Fall back to the first registered class that is a subtype of the requested one
            for ((registeredClass, value) in viewModels) {
                if (modelClass.isAssignableFrom(registeredClass)) {
                    provider = value
                    break
                }
            }
            if (provider == null) {
                throw IllegalArgumentException("unknown model class $modelClass")
            }
        }
        // Any exception from the provider is logged and then rethrown wrapped in RuntimeException.
        // The cast to T is unchecked.
        try {
            @Suppress("UNCHECKED_CAST")
            return provider.get() as T
        } catch (e: Exception) {
            logging.Logger.e(e)
            throw RuntimeException(e)
        }
    }
}
