package com.brarevio.v4.exceptions;

import app.book.repository.RemoteConfigHandler;

/**
 * Used to catch unexpected errors that can result from the SPX controller.
 */
public class SPXRuntimeException extends SPXException {

    /**
     * Constructs a runtime exception with a specified message and exception data.
     *
     * @param message   Specifies the exception message.
     * @param exception Specifies the exception data.
     */
    public SPXRuntimeException(String message, Exception exception) {
        // The message goes through RemoteConfigHandler.concatStrings with a fixed controller-error
        // prefix. The cause is passed on as given.
        super(RemoteConfigHandler.concatStrings("SDK controller error: ", message), exception);
    }
}
