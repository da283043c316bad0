package com.evsanor.pressreader.android.core.net.exception;

/** The server's answer lacks an element the request needs (e.g. a registration without its service url). */
public class InvalidResponseException extends Exception {
    public InvalidResponseException() {
        super("Invalid server response");
    }
}
