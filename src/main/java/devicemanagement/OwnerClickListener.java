/*
 * Calls loadDevices on the DeviceManagementFragment held since construction for every click,
 * ignoring which view was clicked.
 */
package devicemanagement;

import android.view.View;

public final class OwnerClickListener implements View.OnClickListener {

    public final DeviceManagementFragment owner;

    public OwnerClickListener(DeviceManagementFragment deviceManagementFragment) {
        this.owner = deviceManagementFragment;
    }

    @Override
    public final void onClick(View it) {
        DeviceManagementFragment owner = this.owner;
        int requestCode = DeviceManagementFragment.REQUEST_CODE;
        owner.loadDevices();
    }
}
