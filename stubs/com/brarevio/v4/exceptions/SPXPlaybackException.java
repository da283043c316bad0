// Stand-in for the video-ad SDK exception of this name (com.brarevio, not served by a public registry).
package com.brarevio.v4.exceptions;

/** The ad player reported a playback error. */
public class SPXPlaybackException extends SPXException {

    public SPXPlaybackException(String message, Exception exception) {
        super(message, exception);
    }
}
