package app.catalog3

import app.dralalia.MirovikManager
import app.modules.ModuleHolder
import app.services.ProvidedModule

/**
 * ModuleProvider's kind 0 and default branches, moved out unchanged: they build InterestCellBinder
 * and read ModuleHolder.module, classes of another version no file declares. AppComponentImpl
 * builds ModuleProvider with kind 1 only. Kept out of the build (README, left-out list).
 */
class ModuleProviderOtherBranches(val kind: Int, val provider: Any) : dagger.internal.Factory<Any> {

    override fun get(): Any =
        when (kind) {
            0 -> {
                val mirovikManager = (provider as javax.inject.Provider<*>).get() as MirovikManager
                InterestCellBinder(mirovikManager)
            }
            else -> {
                // A null module is rejected here with the @Provides message instead of being
                // returned.
                val api: ProvidedModule? = (provider as ModuleHolder).module
                dagger.internal.Preconditions.checkNotNull(api, "Cannot return null from a non-@Nullable @Provides method")
                api!!
            }
        }
}
