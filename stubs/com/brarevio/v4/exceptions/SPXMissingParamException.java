// Stand-in for the video-ad SDK exception of this name (com.brarevio, not served by a public registry).
package com.brarevio.v4.exceptions;

/** An ad request was sent without a required parameter. */
public class SPXMissingParamException extends SPXException {

    public SPXMissingParamException() {
        super("A required ad request parameter is missing.", null);
    }
}
