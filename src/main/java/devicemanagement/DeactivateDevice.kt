/*
 * Unregisters a device and, on success, removes it from the cached list and republishes the list
 * reversed. Any failure emits ErrorState(0) instead and leaves the list unchanged.
 */
package devicemanagement

import android.os.Bundle
import app.catalog.emit
import androidx.lifecycle.viewModelScope
import logging.Logger

internal suspend fun DeviceManagementViewModel.deactivateDevice(deviceId: String, name: String, bundle: Bundle?) {

    try {
        // The username comes from the bundle and is null when there is no bundle.
        api.unregisterDevice(deviceId, name, bundle?.getString("username"))
        devices = devices.filter { it.activationNumber != deviceId }
        devicesChannel.emit(viewModelScope, devices.asReversed())

        eventChannel.emit(viewModelScope, ScreenState.LoadingState.instance)
    } catch (ex: Throwable) {
        eventChannel.emit(viewModelScope, ScreenState.ErrorState(0))
        Logger.d(ex)
    }


}
