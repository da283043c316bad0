/*
 * Dialog click handler that records the choice to use internal memory, closes the dialog and
 * completes authorization. A Boolean flag in an ErrorCallback is set on the first click, so later
 * clicks on any listener that shares the flag return at once.
 */
package app.auth;

import android.content.DialogInterface;

import app.access.ErrorCallback;

public final class InternalMemoryClickListener implements DialogInterface.OnClickListener {
    public final ErrorCallback flag;
    public final boolean useInternal;
    public final DeviceAuthorizer authorizer;

    public InternalMemoryClickListener(DeviceAuthorizer deviceAuthorizer, ErrorCallback errorCallback, boolean z) {
        this.authorizer = deviceAuthorizer;
        this.flag = errorCallback;
        this.useInternal = z;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.authorizer.getClass();
        // The flag must already hold a Boolean; a null value would throw here.
        if (((Boolean) this.flag.value).booleanValue()) {
            return;
        }
        this.flag.value = Boolean.TRUE;
        dialogInterface.cancel();
        DeviceAuthorizer deviceAuthorizer = this.authorizer;
        // Stores true, the opposite of ExternalMemoryClickListener. apply() does not wait for the
        // disk write.
        deviceAuthorizer.appSettings.getPrefs().edit().putBoolean("PressReader.UseInternalMemory", true).apply();
        // The constructor's useInternal is forwarded here, not the value just stored.
        deviceAuthorizer.notifyAuthorized(deviceAuthorizer.getService(), this.useInternal, false);
    }
}
