package app.oidc;

import com.nimbusds.oauth2.sdk.ResponseType;

/**
 * OpenID Connect response type values.
 */
public final class OidcResponseTypes {

    /**
     * The {@code id_token} response type value.
     */
    public static final ResponseType.Value ID_TOKEN = new ResponseType.Value("id_token");

    static {
        new ResponseType.Value("none");
    }

}
