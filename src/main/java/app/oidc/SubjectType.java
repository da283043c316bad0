package app.oidc;

import java.util.Locale;

import com.nimbusds.oauth2.sdk.ParseException;

import app.text.NetUtils;

import app.book.repository.RemoteConfigHandler;

/**
 * The OpenID Connect subject type: {@link #PAIRWISE pairwise} or
 * {@link #PUBLIC public}.
 */
public enum SubjectType {

    /**
     * The {@code pairwise} subject type.
     */
    PAIRWISE,


    /**
     * The {@code public} subject type.
     */
    PUBLIC;


    /**
     * Gets the subject type string.
     *
     * @return The subject type string.
     */
    @Override
    public String toString() {
        return super.toString().toLowerCase(Locale.ROOT);
    }


    /**
     * Gets the subject type constant for the specified string.
     *
     * @param s The subject type string, may be {@code null} or empty.
     * @return The corresponding subject type constant.
     * @throws ParseException If the subject type string parsing failed.
     */
    public static SubjectType parse(String s)
            throws ParseException {
        if (NetUtils.isBlank(s)) {
            throw new ParseException("Null or empty subject type string");
        }
        else if ("pairwise".equals(s)) {
            return PAIRWISE;
        }
        else if ("public".equals(s)) {
            return PUBLIC;
        }
        else {
            throw new ParseException(RemoteConfigHandler.concatStrings("Unknown subject type: ", s));
        }
    }
}
