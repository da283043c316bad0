package com.evsanor.pressreader.android.core.net.exception;

/** An error the server answered with: its error code and message. */
public class ResponseException extends Exception {
    public final int code;
    public final String errorMessage;

    public ResponseException(int code, String errorMessage) {
        super(errorMessage);
        this.code = code;
        this.errorMessage = errorMessage;
    }

    public int getCode() {
        return code;
    }

    public int getResponseCode() {
        return code;
    }

    public int getResponseErrorCode() {
        return code;
    }
}
