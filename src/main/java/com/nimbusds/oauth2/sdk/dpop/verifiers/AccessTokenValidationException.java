package com.nimbusds.oauth2.sdk.dpop.verifiers;

/**
 * Checked exception that adds no state beyond Exception.
 */
public class AccessTokenValidationException
    extends Exception {

    /**
     * Access token validation exception, serialisation constant.
     */
    private static final long serialVersionUID = 7290666898774398194L;
}
