package app.auth;

import android.content.DialogInterface;
import android.os.Bundle;

import java.util.ArrayList;

import app.access.ValueHolder;
import app.nav.AppNavigator;

import app.settings2.SettingsFragment;
import app.ui4.MyLibraryFragment;

/**
 * Without an authorizer every kind only dismisses the dialog. The index of the clicked button is
 * never read. With a DeviceAuthorizer, kind 1 retries the authorization (once, through the flag its
 * dialog's buttons share) and kind 2 opens the device management screen with the account's devices.
 */
public final class DialogButtonListener implements DialogInterface.OnClickListener {
    public final int kind;

    public final DeviceAuthorizer authorizer;
    public final Object extra;

    public DialogButtonListener(int i) {
        this(i, null, null);
    }

    public DialogButtonListener(int i, DeviceAuthorizer authorizer, Object extra) {
        this.kind = i;
        this.authorizer = authorizer;
        this.extra = extra;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        if (authorizer != null) {
            onAuthorizerClick(dialogInterface);
            return;
        }
        switch (this.kind) {
            case 0:
                dialogInterface.dismiss();
                return;
            case 1:
                int i2 = MyLibraryFragment.DEFAULT_INDEX;
                dialogInterface.dismiss();
                return;
            default:
                int i3 = SettingsFragment.INITIAL_VALUE;
                dialogInterface.dismiss();
                return;
        }
    }

    @SuppressWarnings("unchecked")
    private void onAuthorizerClick(DialogInterface dialog) {
        if (kind == 1) {
            ValueHolder<Boolean> handled = (ValueHolder<Boolean>) extra;
            if (handled.value) {
                return;
            }
            handled.value = true;
            dialog.dismiss();
            authorizer.fetchAuthorization();
        } else {
            dialog.dismiss();
            Bundle params = new Bundle();
            params.putParcelableArrayList("devices", (ArrayList) extra);
            authorizer.appNavigator.openDeviceManagement(AppNavigator.Routers.getMainRouter(authorizer.context), params, true);
        }
    }
}
