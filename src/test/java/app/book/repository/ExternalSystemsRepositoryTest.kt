/*
 * Feeds a client config JSON into the article repository's config subject and checks which
 * external sign-in systems come back. From the config list ft, nosuch, library, the result keys
 * are library then ft: the unregistered name is dropped and the order follows the registration
 * order, not the config. A section missing from the config gives an empty map.
 */
package app.book.repository

import app.di4.AppContainer
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The client config's externalSystems list picks, in registration order, the providers the app registered at start. */
@RunWith(RobolectricTestRunner::class)
class ExternalSystemsRepositoryTest {
    @Test
    fun configSelectsRegisteredProviders() {
        val repository = AppContainer.instance().articleRepository
        repository.configSubject.onNext(JsonParser.parseString(
            """{"ui":{"signIn":{"externalSystems":[{"name":"ft","isPrimary":false},""" +
                """{"name":"nosuch","isPrimary":true},{"name":"library","isPrimary":true}]}}}"""))
        assertEquals(listOf("library", "ft"), repository.getExternalSystems("signIn").keys.toList())
        assertTrue(repository.getExternalSystems("manageAccount").isEmpty())
    }
}
