package app.auth2

import app.external.ExternalAuthProvider
import com.nimbusds.oauth2.sdk.pkce.CodeVerifier
import com.nimbusds.openid.connect.sdk.op.OIDCProviderMetadata
import java.net.URI

/** A started browser sign-in with an OpenID provider, as the code-for-token exchange reads it. */
interface AuthFlow {
    val redirectUri: URI?
    val pkceVerifier: CodeVerifier?
    val configuration: ExternalAuthProvider
    val metadata: OIDCProviderMetadata?
}
