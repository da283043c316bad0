/*
 * Creates a new MyLibraryRemoteDataSource, that is a LibraryService, from a ServiceManager and a
 * Gson on each get. It yields the same kind of object as LicenseRemoteFactory, but its providers
 * are typed, so no casts occur.
 */
package app.di4

import app.di.AppModule
import app.books.download.LibraryService as MyLibraryRemoteDataSource
import com.google.gson.Gson
import com.evsanor.pressreader.android.core.ServiceManager

class RemoteSourceFactory(
    val module: AppModule,
    val serviceManagerProvider: javax.inject.Provider<ServiceManager>,
    val gsonProvider: javax.inject.Provider<Gson>
) : dagger.internal.Factory<MyLibraryRemoteDataSource> {
    override fun get(): MyLibraryRemoteDataSource {
        val serviceManager = serviceManagerProvider.get()
        val gson = gsonProvider.get()
        return MyLibraryRemoteDataSource(
            serviceManager,
            gson
        )
    }
}
