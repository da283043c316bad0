/*
 * Once initialisation succeeds, sends the init-radio-provider command with the whole extras bundle
 * over the service connection and marks the player as playing; a false result does nothing.
 */
package radio

import android.os.Bundle

class InitRadioHandler(
    private val player: RadioViewModel,
    private val extras: Bundle
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        if (!success) return

        val cid = extras.getString("issue_cid")
        val date = extras.getString("issue_date")
        val name = extras.getString("issue_service_name")

        val serviceName = player.serviceManager.getService(name)
        if (serviceName != null) {
            val id: String = "%s%s".format(cid, date)
        }

        player.serviceConnection.sendCommand(extras, "COMMAND_INIT_RADIO_PROVIDER")
        player.postViewState(RadioPlayerEvent.PlaybackState(true))

        player.isPlaying = true
    }
}
