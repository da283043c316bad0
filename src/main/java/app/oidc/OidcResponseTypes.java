package app.oidc;

import hv.m_2;

/**
 * OpenID Connect response type values.
 */
public final class OidcResponseTypes {

    /**
     * The {@code id_token} response type value.
     */
    public static final m_2.a_2 ID_TOKEN = new m_2.a_2("id_token");

    static {
        new m_2.a_2("none");
    }

}
