/*
 * Holds the device-management state: the cached device list, a channel that hands each published
 * list to the screen, and a channel of screen states that starts at SuccessState.
 */
package devicemanagement

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.auth.DeviceAuthorizer
import app.catalog.emit
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import account.AccountDeviceItem

class DeviceManagementViewModel(context: Context) : ViewModel() {

    internal val api = DeviceAuthorizer(context, false)

    internal var devices: List<AccountDeviceItem> = listOf()

    /**
     * Rendezvous channel: a list is handed over only when a collector is receiving it.
     */
    internal val devicesChannel = Channel<List<AccountDeviceItem>>(Channel.Factory.RENDEZVOUS)
    internal val devicesFlow = devicesChannel.receiveAsFlow()

    /**
     * Conflated channel: only the newest unread state is kept.
     */
    internal val eventChannel = Channel<ScreenState>(Channel.CONFLATED)
    internal val eventFlow = eventChannel.receiveAsFlow()

    init {
        eventChannel.emit(viewModelScope, ScreenState.SuccessState.instance)
    }


}
