package com.nimbusds.oauth2.sdk.dpop.verifiers;

/**
 * Checked exception with no fields other than its serial constant.
 */
public class InvalidDPoPProofException
    extends Exception {

    /**
     * Invalid DPoP proof exception, serialisation constant.
     */
    private static final long serialVersionUID = -379875576526526089L;
}
