/*
 * Takes the provider the repository registers under "ft" and builds a sign-up request for a
 * service whose extra holds the base URL. It checks the request's path and query parameters, and
 * that the return link resolves to MainActivity. It also checks that launching starts a VIEW
 * intent for the URI. It then enables "ft" in the repository's config and feeds two activity
 * results: one success, one with an error code. The callback must report them in that order. The
 * config is reset afterwards.
 */
package app.auth2

import android.content.Intent
import android.net.Uri
import app.book.repository.ExternalSystemsRepository.AccountAction
import app.di4.AppContainer
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.core.Service
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import oauth.SocialProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Library-card sign-in (the "ft" provider the app registers at start): the browser request it builds and starts, and the browser's answer. */
@RunWith(RobolectricTestRunner::class)
class LibraryAuthProviderTest {
    /**
     * Each callback result is recorded as a string so that the order and values can be checked in
     * one assertion.
     */
    private val results = mutableListOf<String>()
    private val callback = object : SocialProvider.AuthCallback {
        override fun onSuccess(authKey: String, isNewUser: Boolean) { results += "ok $authKey $isNewUser" }
        override fun onError(message: String) { results += "error $message" }
    }

    /**
     * The repository lives in the app container and keeps the config pushed below, so an empty
     * config is pushed back after the test.
     */
    @After
    fun reset() = AppContainer.instance().articleRepository.configSubject.onNext(JsonObject())

    @Test
    fun signUpOpensBrowserAndReportsItsAnswer() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val repository = AppContainer.instance().articleRepository
        val provider = repository.externalSystems["ft"] as LibraryAuthProvider
        val service = Service().apply { name = "Reader"; extra = "http://localhost/view/" }
        // The request is a Single yielding the URI and the key the later callback reports.
        val (uri, key) = provider.buildAuthRequest(activity, service, "tok", "K1", AccountAction.signup, true, null).blockingGet()
        // The query is cleared so that the path built from the service's extra can be compared
        // alone.
        assertEquals("http://localhost/view/ExternalAuth/RequestAuthorization", uri.buildUpon().clearQuery().build().toString())
        assertEquals("ft", uri.getQueryParameter("provider"))
        assertEquals("K1", uri.getQueryParameter("key"))
        assertEquals("signup", uri.getQueryParameter("authtype"))
        assertEquals("true", uri.getQueryParameter("linkToCurrentAccount"))
        assertFalse(uri.queryParameterNames.contains("command"))
        assertEquals("pressreader://open", uri.getQueryParameter("returnUrl"))
        // The browser's return address is one of the app's links: the manifest hands it to the shell.
        val back = Intent(Intent.ACTION_VIEW, Uri.parse(uri.getQueryParameter("returnUrl"))).addCategory(Intent.CATEGORY_BROWSABLE)
        // Resolution goes through the package manager, so the check relies on the manifest's
        // intent filter.
        assertEquals(MainActivity::class.java.name, activity.packageManager.resolveActivity(back, 0)?.activityInfo?.name)

        provider.launchAuthorization(activity, uri.toString(), key, callback)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        // The started intent carries exactly the built URI.
        assertEquals(uri, started.data)

        // The browser comes back through the activity result, which reaches the providers the config enables.
        repository.configSubject.onNext(JsonParser.parseString(
            """{"ui":{"manageAccount":{"externalSystems":[{"name":"ft","isPrimary":true}]}}}"""))
        // -1 is Activity.RESULT_OK. The key K1 comes from the launch, and the "IsUserNew" extra
        // gives isNewUser true.
        repository.onActivityResult(1, -1, Intent(Intent.ACTION_VIEW, Uri.parse("pressreader://open")).putExtra("IsUserNew", "true"))
        // An error_code in the return link turns into onError with a generic message, not the
        // code.
        repository.onActivityResult(1, -1, Intent(Intent.ACTION_VIEW, Uri.parse("pressreader://open?error_code=7")))
        assertEquals(listOf("ok K1 true", "error An unexpected error occurred"), results)
    }
}
