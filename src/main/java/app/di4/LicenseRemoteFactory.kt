/*
 * Builds a MyLibraryRemoteDataSource, that is a LibraryService, from a ServiceManager and a Gson
 * on each get. The providers are untyped, so each cast throws ClassCastException when its provider
 * yields another type.
 */
package app.di4

import app.books.download.LibraryService as MyLibraryRemoteDataSource
import com.google.gson.Gson
import com.evsanor.pressreader.android.core.ServiceManager

class LicenseRemoteFactory(
    val module: EnabledFlag,
    val serviceManagerProvider: javax.inject.Provider<*>,
    val gsonProvider: javax.inject.Provider<*>
) : dagger.internal.Factory<MyLibraryRemoteDataSource> {

    override fun get(): MyLibraryRemoteDataSource {
        val serviceManager = serviceManagerProvider.get() as ServiceManager
        val gson = gsonProvider.get() as Gson
        return MyLibraryRemoteDataSource(serviceManager, gson)
    }
}
