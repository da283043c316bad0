package app.session

import com.nimbusds.oauth2.sdk.id.State
import com.nimbusds.oauth2.sdk.pkce.CodeVerifier

/**
 * One browser sign-in attempt with an OpenID provider: the PKCE code verifier whose challenge goes
 * into the authorization request, and the state the redirect carries back. A new attempt makes a
 * new session.
 */
class AuthSession(val kind: Int) {
    val codeVerifier = CodeVerifier()
    val state = State()
}
