// Stand-in for the video-ad SDK exception of this name (com.brarevio, not served by a public registry).
package com.brarevio.v4.exceptions;

/**
 * Base of the ad SDK's checked errors: a message and, where there is one, the exception behind it.
 */
public class SPXException extends Exception {

    public SPXException(String message, Exception exception) {
        super(message, exception);
    }
}
