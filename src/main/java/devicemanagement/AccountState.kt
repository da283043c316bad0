package devicemanagement

import android.os.Bundle
import com.evsanor.pressreader.android.devicemanagement.model.AccountDevice

/** What the device screen is asked to do: load the device list, or deauthorize one device. */
sealed class AccountState {
    /** devices null: fetch the list from the server. */
    data class Load(val devices: List<AccountDevice>?) : AccountState()

    /** extras may carry the "username" the server needs to deauthorize the device. */
    data class Deactivate(val deviceId: String, val deviceName: String, val extras: Bundle?) : AccountState()
}
