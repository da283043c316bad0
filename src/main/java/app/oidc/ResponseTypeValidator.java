package app.oidc;

import hv.m_2;

/**
 * Checks that a response type is non-empty, is not token alone and holds
 * only supported OpenID Connect values.
 */
public final class ResponseTypeValidator {

    public static void validate(final m_2 responseType) {
        if (responseType.isEmpty())
            throw new IllegalArgumentException("The response type must contain at least one value");
        if (responseType.contains(m_2.a_2.e) && responseType.size() == 1) {
            throw new IllegalArgumentException("The OpenID Connect response type cannot " +
                    "have token as the only value");
        }
        for (final m_2.a_2 value: responseType) {
            if (!value.equals(m_2.a_2.d) &&
                    !value.equals(m_2.a_2.e) &&
                    !value.equals(OidcResponseTypes.ID_TOKEN)) {
                throw new IllegalArgumentException("Unsupported " +
                        "OpenID Connect response type value");
            }
        }
    }

}
