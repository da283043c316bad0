package app.oidc;

import java.util.HashMap;

import hv.c_2;

import aw.a_2;

/**
 * Concrete {@link c_2} built from an {@link a_2} and a parameter map.
 */
public final class OidcRequest extends c_2 {

    public OidcRequest(
            final a_2 builder,
            final HashMap parameters
    ) {
        super(builder, parameters);
    }

    @Override public final c_2 m() {
        return this;
    }

}
