/*
 * Takes the services available for an account and decides how authorization continues. It keeps
 * only the services that are not already registered and enabled under the current login. Then it
 * either fails when no map was returned, reports the name as already activated when every service
 * is taken, authorizes the single remaining service directly, or shows a list dialog whose
 * selection goes to ServiceSelectionListener. The list dialog's click listener is given a Boolean
 * flag that starts false.
 */
package app.auth;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import app.access.ClickListener;
import app.access.ErrorCallback;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.auth.AuthorizationException;
import com.evsanor.pressreader.android.hc.R;

import functional.ValueConsumer;

import java.util.ArrayList;
import java.util.HashMap;

import app.services.AvailableServices;

public final class ServiceChooserHandler implements ValueConsumer {
    public final String currentService;
    public final String email;
    public final DeviceAuthorizer authorizer;
    public final String token;

    public ServiceChooserHandler(DeviceAuthorizer deviceAuthorizer, String str, String str2, String str3) {
        this.authorizer = deviceAuthorizer;
        this.currentService = str;
        this.email = str2;
        this.token = str3;
    }

    @Override // functional.ValueConsumer
    public final void accept(Object obj) {
        final AvailableServices serviceChooser = (AvailableServices) obj;
        DeviceAuthorizer deviceAuthorizer = this.authorizer;
        deviceAuthorizer.getClass();
        final HashMap<String, String> hashMap = serviceChooser.getServices();
        // A null map means the lookup found no services: progress is hidden and the caller is told
        // of the failure.
        if (hashMap == null) {
            deviceAuthorizer.hideProgress();
            new AuthorizationException("No Services");
            deviceAuthorizer.notifyFailure();
            return;
        }
        // services not yet activated for this account
        final ArrayList<String> arrayList = new ArrayList();
        for (String str : hashMap.keySet()) {
            Service service = deviceAuthorizer.serviceManager.getService(str);
            // A service is kept unless it is known, registered, has a login matching
            // currentService (ignoring case) and is enabled. A service the manager doesn't know is
            // kept, and short-circuiting means getEnabled is never called on null. For example, a
            // registered service with the same login is skipped if enabled and kept if disabled.
            if (!(service != null && service.isRegisteredUser() && service.loginName.equalsIgnoreCase(this.currentService)) || !service.getEnabled()) {
                arrayList.add(str);
            }
        }
        deviceAuthorizer.hideProgress();
        // Every returned service is already active for this login, so there is nothing left to
        // choose.
        if (hashMap.size() > 0 && arrayList.isEmpty()) {
            String string = deviceAuthorizer.context.getString(R.string.error_user_name_is_already_activated);
            if (deviceAuthorizer.getFinishOnFailure()) {
                new AuthorizationException(string);
                deviceAuthorizer.notifyFailure();
                return;
            }
            deviceAuthorizer.buildErrorDialog(R.string.error_dialog_title, string).show();
            return;
        }
        final String str2 = this.currentService;
        final String str3 = this.email;
        final String str4 = this.token;
        final boolean z = serviceChooser.getNeedEmailPermissions();
        // With exactly one candidate, it is authorized without asking the user.
        if (arrayList.size() == 1) {
            deviceAuthorizer.authorizeService(str2, str3, str4, z, (String) arrayList.get(0));
            return;
        }
        int size = arrayList.size();
        String[] strArr = new String[size];
        for (int i = 0; i < arrayList.size(); i++) {
            // The rows show the map's display values in arrayList order, so row i matches element
            // i of the arrayList handed to ServiceSelectionListener.
            strArr[i] = (String) hashMap.get(arrayList.get(i));
        }
        DeviceAuthorizer chooser = deviceAuthorizer;
        if (chooser != null) {
            final ServiceSelectionListener serviceSelectionListener = new ServiceSelectionListener(deviceAuthorizer, str2, str3, str4, arrayList, z);
            DeviceAuthorizer deviceAuthorizer2 = chooser;
            deviceAuthorizer2.getClass();
            // The flag starts false and is passed to the dialog's click listener.
            final ErrorCallback errorCallback = new ErrorCallback(Boolean.FALSE);
            Context context = deviceAuthorizer2.context;
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, R.style.Theme_Pressreader_Info_Dialog_Alert);
            String title = context.getString(R.string.authorization_select_service);
            alertDialogBuilder.setTitle(title);
            ClickListener onClickListener = new ClickListener(errorCallback, serviceSelectionListener, 2);
            alertDialogBuilder.setItems(strArr, onClickListener);
            alertDialogBuilder.show();
            return;
        }
        new AuthorizationException("serviceChooser is null");
        deviceAuthorizer.notifyFailure();
    }
}
