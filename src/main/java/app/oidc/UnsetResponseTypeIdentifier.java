package app.oidc;

import com.nimbusds.oauth2.sdk.id.Identifier;

public final class UnsetResponseTypeIdentifier extends Identifier {

    /**
     * Tests if equal to the specified object: it must be an
     * {@code UnsetResponseTypeIdentifier} with the same string value.
     *
     * @param o the object to compare with.
     * @return true if equal, false if not.
     */
    @Override
    public final boolean equals(Object o) {
        if (o instanceof UnsetResponseTypeIdentifier) {
            String value = o.toString();
            if (getValue().equals(value))
                return true;
        }
        return false;
    }

    public static final int UNSET_VALUE = 0;

    private static final long serialVersionUID = 1484679928325180239L;

}
