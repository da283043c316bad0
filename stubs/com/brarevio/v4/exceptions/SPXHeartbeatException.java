// Stand-in for the video-ad SDK exception of this name (com.brarevio, not served by a public registry).
package com.brarevio.v4.exceptions;

/** The ad player stopped answering the heartbeat. */
public class SPXHeartbeatException extends SPXException {

    public SPXHeartbeatException(String message, Exception exception) {
        super(message, exception);
    }
}
