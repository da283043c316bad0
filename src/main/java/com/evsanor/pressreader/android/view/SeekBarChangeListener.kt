/*
 * Forwards only user-made seek bar moves to the media player, so that playback jumps to the chosen
 * position.
 */
package com.evsanor.pressreader.android.view

import android.media.MediaPlayer
import android.widget.SeekBar

internal class SeekBarChangeListener(private val player: MediaPlayer) : SeekBar.OnSeekBarChangeListener {
    public override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Updates made by code, such as the once-a-second refresh, are skipped so they do not
        // cause seeks.
        if (fromUser) {
            player.seekTo(progress)
        }
    }

    public override fun onStartTrackingTouch(seekBar: SeekBar) {
    }

    public override fun onStopTrackingTouch(seekBar: SeekBar) {
    }

}
