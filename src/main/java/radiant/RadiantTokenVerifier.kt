package radiant

import com.nimbusds.jwt.JWTParser
import io.reactivex.Completable
import java.util.Date

/**
 * Checks a partner access token (a JWT) before it is used: it completes when the token parses
 * and has not expired, and fails otherwise.
 */
class RadiantTokenVerifier {
    fun verify(token: String?): Completable = Completable.fromAction {
        requireNotNull(token) { "No token" }
        val expiry = JWTParser.parse(token).jwtClaimsSet.expirationTime
        check(expiry == null || expiry.after(Date())) { "Token expired" }
    }
}
