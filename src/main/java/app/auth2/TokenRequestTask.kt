package app.auth2

import android.content.Intent
import com.nimbusds.oauth2.sdk.AuthorizationCode
import com.nimbusds.oauth2.sdk.AuthorizationCodeGrant
import com.nimbusds.oauth2.sdk.TokenRequest
import com.nimbusds.oauth2.sdk.TokenResponse
import com.nimbusds.oauth2.sdk.id.ClientID
import java.util.concurrent.Callable

/**
 * Exchanges the authorization code carried by the redirect intent for tokens
 * and returns the value of the issued access token.
 */
class TokenRequestTask(val intent: Intent?, val flow: AuthFlow) : Callable<String> {
    override fun call(): String {
        val code = intent?.data?.getQueryParameter("code")
        val codeGrant = AuthorizationCodeGrant(AuthorizationCode(code), flow.redirectUri, flow.pkceVerifier)
        val clientId = ClientID(flow.configuration.authentication.clientId)
        // Without a token endpoint nothing can be sent: toHTTPRequest fails with a
        // SerializeException before any connection is opened.
        val request = TokenRequest(flow.metadata?.tokenEndpointURI, clientId, codeGrant)
        val tokenResponse = TokenResponse.parse(request.toHTTPRequest().send())

        // A failed exchange is thrown with the error object's JSON (error, error_description,
        // error_uri and custom parameters) as the message.
        if (!tokenResponse.indicatesSuccess()) {
            throw RuntimeException(tokenResponse.toErrorResponse().errorObject.toJSONObject().toJSONString())
        }

        // On success only the access token's value is returned. The refresh token, ID token and
        // device secret are discarded.
        return tokenResponse.toSuccessResponse().tokens.accessToken.value
    }
}
