/*
 * Rejects an invalid OpenID Connect response type by throwing IllegalArgumentException at the
 * first failing check; a valid one returns without effect.
 */
package app.oidc;

import com.nimbusds.oauth2.sdk.ResponseType;

/**
 * Checks that a response type is non-empty, is not token alone and holds
 * only supported OpenID Connect values.
 */
public final class ResponseTypeValidator {

    public static void validate(final ResponseType responseType) {
        if (responseType.isEmpty())
            throw new IllegalArgumentException("The response type must contain at least one value");
        // Token with another value passes this check, for example token id_token, while token
        // alone fails.
        if (responseType.contains(ResponseType.Value.TOKEN) && responseType.size() == 1) {
            throw new IllegalArgumentException("The OpenID Connect response type cannot " +
                    "have token as the only value");
        }
        // Every value is checked, so code id_token passes but code foo fails on foo.
        for (final ResponseType.Value value: responseType) {
            if (!value.equals(ResponseType.Value.CODE) &&
                    !value.equals(ResponseType.Value.TOKEN) &&
                    !value.equals(OidcResponseTypes.ID_TOKEN)) {
                throw new IllegalArgumentException("Unsupported " +
                        "OpenID Connect response type value");
            }
        }
    }

}
