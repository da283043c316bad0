package app.auth

import android.net.Uri
import app.auth2.GuardianLibrary
import app.di4.AppContainer
import app.external.ExternalAuthProvider
import app.session.AuthSession
import com.evsanor.pressreader.android.hc.R
import com.nimbusds.oauth2.sdk.AuthorizationRequest
import com.nimbusds.oauth2.sdk.ResponseType
import com.nimbusds.oauth2.sdk.Scope
import com.nimbusds.oauth2.sdk.id.ClientID
import com.nimbusds.oauth2.sdk.id.Issuer
import com.nimbusds.oauth2.sdk.pkce.CodeChallengeMethod
import com.nimbusds.openid.connect.sdk.op.OIDCProviderMetadata
import java.util.concurrent.Callable

/**
 * Builds the browser authorization request of the partner library's OpenID sign-in: the provider
 * is read from the settings guardian_signin_issuer / guardian_signin_client_id (empty by default),
 * its metadata discovered from the issuer, and a code request with a PKCE challenge and the flow's
 * deep link as redirect is returned with the request key. With no provider configured the sign-in
 * is unavailable and the call fails.
 */
class BookReaderApi(private val flow: GuardianLibrary, private val key: String) : Callable<Pair<Uri, String>> {
    override fun call(): Pair<Uri, String> {
        val context = AppContainer.instance().context
        val issuer = context.getString(R.string.guardian_signin_issuer)
        val clientId = context.getString(R.string.guardian_signin_client_id)
        if (issuer.isEmpty() || clientId.isEmpty()) {
            throw IllegalStateException("${flow.title} sign-in is unavailable: no provider configured")
        }
        val provider = ExternalAuthProvider(ExternalAuthProvider.Authentication(issuer, clientId))
        val metadata = OIDCProviderMetadata.resolve(Issuer(issuer))
        provider.metadata = metadata
        flow.authProvider = provider
        val session = flow.authSession ?: AuthSession(0).also { flow.authSession = it }
        val request = AuthorizationRequest.Builder(ResponseType.CODE, ClientID(clientId))
            .endpointURI(metadata.authorizationEndpointURI)
            .redirectionURI(flow.deeplinkUri)
            .scope(Scope("openid"))
            .state(session.state)
            .codeChallenge(session.codeVerifier, CodeChallengeMethod.S256)
            .build()
        return Pair(Uri.parse(request.toURI().toString()), key)
    }
}
