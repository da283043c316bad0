package app.auth2

import android.content.Intent

import androidx.datastore.preferences.protobuf.k0_2

import com.nimbusds.oauth2.sdk.ParseException
import com.nimbusds.oauth2.sdk.SerializeException

import a0.s_2
import i10.g0_2

import java.net.MalformedURLException
import java.net.URI
import java.net.URL
import java.util.Arrays
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.concurrent.Callable

/**
 * Exchanges the authorization code carried by the redirect intent for tokens
 * and returns the value of the issued access token.
 */
class TokenRequestTask(val intent: Intent?, val flow: AuthFlow) : Callable<Any?> {
    override fun call(): Any? {
        val code = intent?.data?.getQueryParameter("code")
        val authorizationCode = hv.d_2(code)
        val codeGrant = hv.e_2(authorizationCode, flow.redirectUri, flow.pkceVerifier)
        val clientId = nv.a_2(flow.configuration.authentication.clientId)
        val endpointUri = flow.metadata?.b
        val request = hv.p_2(endpointUri, clientId, codeGrant)
        // Without a token endpoint nothing can be sent, so this fails as a SerializeException
        // before any connection is opened.
        if (endpointUri == null) {
            throw SerializeException("The endpoint URI is not specified", null)
        }

        // URI.toURL throws IllegalArgumentException for a non-absolute URI, so both failure kinds
        // are rethrown as SerializeException and callers see one exception type.
        val url: URL = try {
            endpointUri.toURL()
        } catch (e: MalformedURLException) {
            throw SerializeException(e.message, e)
        } catch (e: IllegalArgumentException) {
            throw SerializeException(e.message, e)
        }

        val httpRequest = mv.b_2(mv.b_2.a_2.POST, url)
        val contentType = tu.a_2.e
        httpRequest.a["Content-Type"] = Arrays.asList(contentType?.toString())
        // The form starts from whatever the body already holds. A body parse failure becomes a
        // SerializeException.
        val form = try {
            em.e_2.i(contentType, null, httpRequest.b())
            val query = if (i.y_2.k(httpRequest.b)) {
                Collections.emptyMap<String, List<String>>()
            } else {
                rv.b_2.a(httpRequest.b)
            }
            LinkedHashMap(query)
        } catch (e: ParseException) {
            throw SerializeException(e.message, e)
        }
        // putAll overwrites, so grant parameters replace same-named keys already in the body.
        form.putAll(codeGrant.a())

        // The grant type decides whether a scope must or must not be sent
        val grantType = codeGrant.a
        // No scope is passed with this grant, so a grant type that requires one can never be sent.
        when (grantType.e) {
            hv.k_2.REQUIRED -> throw SerializeException("Scope is required for the $grantType grant", null)
            hv.k_2.NOT_ALLOWED -> if (wc.d_2.g(null)) {
                throw NullPointerException()
            }
            else -> {}
        }

        // client_id is written after the grant parameters and replaces any client_id they carried.
        // The request's own parameters go in last and override both.
        form["client_id"] = Collections.singletonList(clientId.b)
        val requestParameters = request.b
        if (!Collections.unmodifiableMap(requestParameters).isEmpty()) {
            form.putAll(Collections.unmodifiableMap(requestParameters))
        }
        // The body is re-encoded from the merged form, replacing the original body.
        httpRequest.b = rv.b_2.b(form)

        val response = httpRequest.d()
        val statusCode = response.c
        val tokenResponse: androidx.datastore.preferences.protobuf.g_2
        // Only 200 is read as a token response. Every other status is read as an error body.
        if (statusCode == 200) {
            val expectedStatusCodes = intArrayOf(200)
            if (statusCode != expectedStatusCodes[0]) {
                val message = k0_2.d("Unexpected HTTP status code ", statusCode, ", must be ")
                    .append(Arrays.toString(expectedStatusCodes))
                    .toString()
                throw ParseException(message, null)
            }
            val json = response.a()
            val tokenType = qv.b_2(s_2.w(json, "token_type"))
            val firstTokenType = qv.b_2.d
            val accessToken: qv.a_2
            // token_type is matched against three known types in this order. Any other value fails
            // with "Unsupported token_type". The third type is built without authorization
            // details.
            if (firstTokenType == tokenType) {
                a0.k_2.C(json, firstTokenType)
                val value = s_2.w(json, "access_token")
                val lifetime = a0.k_2.F(json)
                val scope = a0.k_2.G(json)
                val authorizationDetails = a0.k_2.D(json)
                val issuedTokenType = a0.k_2.E(json)
                accessToken = qv.c_2(firstTokenType, value, lifetime, scope, authorizationDetails, issuedTokenType)
            } else {
                val secondTokenType = qv.b_2.e
                if (secondTokenType == tokenType) {
                    a0.k_2.C(json, secondTokenType)
                    val value = s_2.w(json, "access_token")
                    val lifetime = a0.k_2.F(json)
                    val scope = a0.k_2.G(json)
                    val authorizationDetails = a0.k_2.D(json)
                    val issuedTokenType = a0.k_2.E(json)
                    accessToken = qv.d_2(secondTokenType, value, lifetime, scope, authorizationDetails, issuedTokenType)
                } else {
                    val thirdTokenType = qv.b_2.f
                    if (thirdTokenType != tokenType) {
                        throw ParseException("Unsupported token_type: $tokenType", null)
                    }
                    a0.k_2.C(json, thirdTokenType)
                    val value = s_2.w(json, "access_token")
                    val lifetime = a0.k_2.F(json)
                    val scope = a0.k_2.G(json)
                    val issuedTokenType = a0.k_2.E(json)
                    accessToken = qv.e_2(thirdTokenType, value, lifetime, scope, null, issuedTokenType)
                }
            }

            // refresh_token is optional. An absent key gives no refresh token, while any failure
            // building one is reported as "Illegal refresh token".
            val refreshValue = s_2.z(json, "refresh_token")
            val refreshToken = if (refreshValue == null) {
                null
            } else {
                try {
                    qv.f_2(refreshValue)
                } catch (e: Exception) {
                    throw ParseException("Illegal refresh token", e)
                }
            }

            // When i.y_2.k holds for the value, no device secret is kept, even though the key is
            // present.
            val deviceSecret = if (json["device_secret"] != null) {
                val secretValue = s_2.w(json, "device_secret")
                if (!i.y_2.k(secretValue)) yv.a_2(secretValue) else null
            } else {
                null
            }

            val tokens = if (json["id_token"] != null) {
                // The JWT library throws java.text.ParseException. It is converted so that every
                // parse failure here has one type.
                val idToken = try {
                    g0_2.j(s_2.w(json, "id_token"))
                } catch (e: java.text.ParseException) {
                    throw ParseException("Couldn't parse ID token: " + e.message, e)
                }
                aw.a_2(idToken, accessToken, refreshToken, deviceSecret)
            } else {
                aw.a_2(accessToken, refreshToken, deviceSecret)
            }

            // Everything that is not a known token field is kept as a custom parameter
            val unknownParameters = HashMap(json)
            // A key counts as known only when the parsed token kept its value. For example,
            // {"expires_in": 0} gives a lifetime of 0, so expires_in stays in the custom
            // parameters.
            val tokenAccess = tokens.a
            val knownKeys = HashSet(tokenAccess.c().keys)
            knownKeys.add("access_token")
            knownKeys.add("token_type")
            if (tokenAccess.f > 0L) {
                knownKeys.add("expires_in")
            }
            if (tokenAccess.g != null) {
                knownKeys.add("scope")
            }
            if (tokenAccess.h != null) {
                knownKeys.add("authorization_details")
            }
            if (tokenAccess.i != null) {
                knownKeys.add("issued_token_type")
            }
            val refresh = tokens.b
            if (refresh != null) {
                val refreshKeys = HashSet(refresh.c().keys)
                refreshKeys.add("refresh_token")
                knownKeys.addAll(refreshKeys)
            }
            val allKeys = HashSet(Collections.unmodifiableSet(knownKeys))
            if (tokens.c != null) {
                allKeys.add("id_token")
            }
            if (tokens.d != null) {
                allKeys.add("device_secret")
            }
            for (key in Collections.unmodifiableSet(allKeys)) {
                unknownParameters.remove(key)
            }
            // An empty leftover map is passed as null, not as an empty map.
            tokenResponse = if (unknownParameters.isEmpty()) {
                sv.g_2(tokens, null)
            } else {
                sv.g_2(tokens, unknownParameters)
            }
        } else {
            if (statusCode == 200) {
                throw ParseException("Unexpected HTTP status code, must not be 200 (OK)", null)
            }
            // A body that is not JSON still yields an error object, with every field null.
            val errorObject = run {
                val json = try {
                    response.a()
                } catch (e: ParseException) {
                    return@run hv.h_2(null, null, null, null)
                }
                var errorCode: String? = null
                try {
                    errorCode = s_2.z(json, "error")
                } catch (e: ParseException) {
                    // a malformed value is treated as absent
                }
                // An error code that fails hv.h_2.b is dropped here rather than failing the whole
                // response.
                if (!hv.h_2.b(errorCode)) {
                    errorCode = null
                }
                var description: String? = null
                try {
                    description = s_2.z(json, "error_description")
                } catch (e: ParseException) {
                    // a malformed value is treated as absent
                }
                val errorUri: URI? = try {
                    if (json["error_uri"] != null) s_2.B(json, "error_uri") else null
                } catch (e: ParseException) {
                    null
                }
                var customParams: HashMap<String, String?>? = null
                // Only string or null values become custom parameters. Numbers, booleans and
                // nested objects are skipped. The map is created on first use, so it stays null
                // when nothing qualifies.
                for ((key, value) in json.entries) {
                    if ("error" != key && "error_description" != key && "error_uri" != key &&
                        (value == null || value is String)
                    ) {
                        if (customParams == null) {
                            customParams = HashMap()
                        }
                        customParams[key] = value as String?
                    }
                }
                // Only allowed characters of the description are kept
                val cleanDescription = if (description == null) {
                    null
                } else {
                    val builder = StringBuilder()
                    for (c in description.toCharArray()) {
                        if (hv.h_2.a(c)) {
                            builder.append(c)
                        }
                    }
                    builder.toString()
                }
                if (!hv.h_2.b(errorCode)) {
                    throw IllegalArgumentException("Illegal char(s) in code, see RFC 6749, section 5.2")
                }
                if (!hv.h_2.b(cleanDescription)) {
                    throw IllegalArgumentException("Illegal char(s) in description, see RFC 6749, section 5.2")
                }
                val params = if (m1.i_2.h(customParams)) {
                    Collections.unmodifiableMap(customParams)
                } else {
                    Collections.emptyMap<String, String?>()
                }
                hv.h_2(errorCode, cleanDescription, errorUri, params)
            }
            tokenResponse = hv.o_2(errorObject)
        }

        // A failed exchange is rebuilt as JSON with error, error_description, error_uri and the
        // custom parameters, and thrown with that JSON as the message. The custom keys never
        // include those three names, so they cannot overwrite them.
        if (!tokenResponse.i()) {
            val errorResponse = tokenResponse as hv.o_2
            val errorJson = x10.d_2()
            val error = errorResponse.c
            if (error != null) {
                val errorFields = x10.d_2()
                val errorCode = error.b
                if (errorCode != null) {
                    errorFields["error"] = errorCode
                }
                val description = error.c
                if (description != null) {
                    errorFields["error_description"] = description
                }
                val errorUri = error.d
                if (errorUri != null) {
                    errorFields["error_uri"] = errorUri.toString()
                }
                val customParams = error.e
                if (!(if (m1.i_2.h(customParams)) Collections.unmodifiableMap(customParams) else Collections.emptyMap<String, String>()).isEmpty()) {
                    errorFields.putAll(if (m1.i_2.h(customParams)) Collections.unmodifiableMap(customParams) else Collections.emptyMap<String, String>())
                }
                errorJson.putAll(errorFields)
            }
            throw RuntimeException(x10.d_2.b(errorJson, x10.h_2.a))
        }

        // On success only the access token's value is returned. The refresh token, ID token and
        // device secret are discarded.
        val issuedTokens = tokenResponse.m().c
        val issuedAccessToken = (issuedTokens as aw.a_2).a
        return issuedAccessToken.b
    }
}
