package com.nimbusds.oauth2.sdk.util.singleuse;

/**
 * Checked exception that adds no state beyond Exception.
 */
public class AlreadyUsedException
    extends Exception {

    /**
     * Already used exception, serialisation constant.
     */
    private static final long serialVersionUID = -496592623903335352L;
}
