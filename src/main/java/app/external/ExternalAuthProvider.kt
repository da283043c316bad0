package app.external

import com.nimbusds.openid.connect.sdk.op.OIDCProviderMetadata

/**
 * The OpenID provider a library sign-in goes to: the client settings it was configured with and,
 * once discovered from the issuer, the provider's metadata (authorization and token endpoints).
 */
class ExternalAuthProvider(val authentication: Authentication) {
    var metadata: OIDCProviderMetadata? = null

    class Authentication(val issuer: String, val clientId: String)
}
