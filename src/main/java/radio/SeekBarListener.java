/*
 * Seek bar listener that turns user drags into SeekTo actions on its fragment; the start and end
 * of tracking are ignored.
 */
package radio;

import android.widget.SeekBar;

public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

    public final RadioFragment fragment;

    public SeekBarListener(RadioFragment radioFragment) {
        this.fragment = radioFragment;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        // Only changes made by the user seek, so progress set from code is ignored. Example:
        // dragging to 75 sends SeekTo(75000).
        if (z) {
            // Progress is in seconds; the action expects milliseconds.
            Action.SeekTo action = new Action.SeekTo(i * 1000);
            this.fragment.handleRadioAction(action);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
