package com.evsanor.pressreader.android.core.net.exception;

import android.os.Bundle;

import com.evsanor.pressreader.android.devicemanagement.model.AccountDevice;

import java.util.ArrayList;

/**
 * The account has reached its device limit: the server's answer carries the devices already
 * authorized, so the user can pick one to remove, and the message to show.
 */
public class DeviceLimitException extends ResponseException {
    public final ArrayList<AccountDevice> devices;
    public final String limitMessage;
    /** Values kept for a retry after a device is removed (e.g. "username"). */
    public final Bundle extras = new Bundle();

    public DeviceLimitException(int code, String errorMessage, ArrayList<AccountDevice> devices, String limitMessage) {
        super(code, errorMessage);
        this.devices = devices;
        this.limitMessage = limitMessage;
    }
}
