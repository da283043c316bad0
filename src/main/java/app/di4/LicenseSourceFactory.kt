/*
 * Creates a new LicenseRemoteDataSource, that is a ContentService, on each get from a
 * ServiceManager and a DeviceInfo. The providers are typed, so no casts are needed here.
 */
package app.di4

import app.di.AppModule
import app.books.download.ContentService as LicenseRemoteDataSource
import com.evsanor.pressreader.android.core.ServiceManager
import app.factories.DeviceInfo

class LicenseSourceFactory(
    val module: AppModule,
    val serviceManagerProvider: javax.inject.Provider<ServiceManager>,
    val generalInfoProvider: javax.inject.Provider<DeviceInfo>
) : dagger.internal.Factory<LicenseRemoteDataSource> {
    override fun get(): LicenseRemoteDataSource {
        val serviceManager = serviceManagerProvider.get()
        val generalInfo = generalInfoProvider.get()
        return LicenseRemoteDataSource(
            serviceManager,
            generalInfo
        )
    }
}
