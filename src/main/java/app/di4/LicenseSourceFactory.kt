package app.di4

import app.books.download.ContentService as LicenseRemoteDataSource
import com.evsanor.pressreader.android.core.ServiceManager
import app.factories.DeviceInfo

class LicenseSourceFactory(
    val module: AppModule,
    val serviceManagerProvider: pw.e_2<ServiceManager>,
    val generalInfoProvider: pw.e_2<DeviceInfo>
) : pw.c_2<LicenseRemoteDataSource> {
    /**
     * Each call builds a new data source; the DeviceInfo is passed in second position, after the
     * service manager.
     */
    override fun get(): LicenseRemoteDataSource {
        val serviceManager = serviceManagerProvider.get()
        val generalInfo = generalInfoProvider.get()
        return LicenseRemoteDataSource(
            serviceManager,
            generalInfo
        )
    }
}
