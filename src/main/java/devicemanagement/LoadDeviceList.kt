/*
 * Fills the cached device list, either from the devices passed in or, when none are passed, from a
 * get-activations request. It then publishes the list reversed and signals LoadingState.
 */
package devicemanagement

import androidx.lifecycle.viewModelScope
import app.auth.DeviceListStartListener
import account.AccountDeviceItem
import app.catalog.emit
import app.billing.tasks.ServiceHolder
import app.remote.HttpRequestHelper
import com.evsanor.pressreader.android.devicemanagement.model.AccountDevice
import java.util.Date

internal suspend fun DeviceManagementViewModel.loadDeviceList(list: List<AccountDevice>?) {
    // This block runs only when list is null. A listener on the activation element is given
    // accountDevices to fill while sendRequestDefault reads the response.
    val accounts = list ?: {

        val service = api.serviceManager.currentService()
        val requestHelper = HttpRequestHelper("get-activations", false)

        val xmlRootElement = requestHelper.responseElement
        val activationElement = xmlRootElement.getChild("activation")

        val accountDevices = ArrayList<AccountDevice>()
        activationElement.setStartElementListener(DeviceListStartListener(accountDevices))

        requestHelper.sendRequestDefault(service, null)
        accountDevices

    }()
    devices = accounts.map {
        AccountDeviceItem(
            it.activationNumber,
            it.clientNumber,
            it.clientName,
            Date(it.lastActiveAt * 1000),
            ServiceHolder.current()?.accessCode == it.activationNumber,
        )

    }
    // The list is stored in the order received but published reversed, the same way
    // deactivateDevice publishes it.
    devicesChannel.emit(viewModelScope, devices.asReversed())

    eventChannel.emit(viewModelScope, ScreenState.LoadingState.instance)
}
