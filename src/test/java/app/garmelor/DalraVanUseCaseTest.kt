package app.garmelor

import app.di4.AppComponent2
import app.di4.ComponentHolderFactory
import com.evsanor.pressreader.android.core.dalravan.domain.exception.HotSpotNotEnabledException
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** With hotspots off, the partner banner's branding is not loaded: the use case answers "hotspot not enabled". */
@RunWith(RobolectricTestRunner::class)
class DalraVanUseCaseTest {

    @Test
    fun brandingNotLoadedWhenHotspotsOff() = runBlocking {
        // Built as BooksCatalogFragment builds it, from the started application's graph.
        val appComponent = ComponentHolderFactory.component as AppComponent2
        val mirovikManager = appComponent.coreComponent.getMirovikManager()!!
        mirovikManager.mirovikEnabled = false
        val useCase = DalraVanUseCase(appComponent.purchaseProvider.get(), mirovikManager)

        val result = useCase.getDalraVanConfiguration().first()
        assertTrue(result.exceptionOrNull() is HotSpotNotEnabledException)
        assertTrue(runCatching { useCase.load() }.exceptionOrNull() is HotSpotNotEnabledException)
    }
}
