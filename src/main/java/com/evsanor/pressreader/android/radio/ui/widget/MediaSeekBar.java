/*
 * Keeps a seek bar in step with a media session: a controller callback sets the bar's maximum from
 * the track's duration metadata and, while playing, animates progress linearly toward the end at
 * the playback speed. A touch drag sets a shared tracking flag, which cancels the running
 * animation on its next frame. Releasing the thumb sends a seek to the dragged position. Callbacks
 * only flow after setMediaController is given a controller, and passing null unregisters the
 * current callback.
 */
package com.evsanor.pressreader.android.radio.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

public class MediaSeekBar extends AppCompatSeekBar {

    public boolean tracking = false;
    public MediaControllerCompat mediaController;
    public MediaCallback callback;
    public ValueAnimator animator;
    /**
     * The constructors install this listener through super, because this class's own
     * setOnSeekBarChangeListener ignores its argument.
     */
    public OnSeekBarChangeListener seekListener = new OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            tracking = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Progress is in the same units as the playback position and metadata duration, so it
            // can be passed to seekTo unchanged.
            if (mediaController != null) {
                mediaController.getTransportControls().seekTo(getProgress());
            }
            tracking = false;
        }
    };

    public MediaSeekBar(Context context) {
        super(context);
        super.setOnSeekBarChangeListener(seekListener);
    }

    public MediaSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnSeekBarChangeListener(seekListener);
    }

    public MediaSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setOnSeekBarChangeListener(seekListener);
    }

    /**
     * The empty body stops callers from replacing the internal listener, which drives tracking and
     * seeking.
     */
    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {

    }

    /**
     * A non-null controller gets a new callback; null unregisters the current callback from the
     * stored controller and clears it.
     */
    public void setMediaController(final MediaControllerCompat mediaController) {
        if (mediaController != null) {
            mediaController.registerCallback(callback = new MediaCallback());
        } else if (this.mediaController != null) {
            this.mediaController.unregisterCallback(callback);
            callback = null;
        }
        this.mediaController = mediaController;
    }

    public class MediaCallback extends MediaControllerCompat.Callback implements ValueAnimator.AnimatorUpdateListener {
        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            // A new state replaces any running animation, so two animators never drive progress at
            // once.
            if (animator != null) {
                animator.cancel();
                animator = null;
            }

            // A null state puts the bar at 0 and starts no animation.
            int seekProgress = state != null ? (int) state.getPosition() : 0;
            setProgress(seekProgress);
            // 3 is the playing state
            if (state != null && state.getState() == 3) {
                // Remaining progress divided by the playback speed gives the duration. For example,
                // max 60000, progress 15000 and speed 1 give 45000.
                int timeToEnd = (int) ((getMax() - seekProgress) / state.getPlaybackSpeed());
                // Animates from the current position up to the maximum, one step per animation
                // frame.
                animator = ValueAnimator.ofInt(seekProgress, getMax()).setDuration(timeToEnd);
                animator.setInterpolator(new LinearInterpolator());
                animator.addUpdateListener(this);
                animator.start();
            }
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            // Missing metadata gives a maximum of 0; progress is reset first so it never sits past
            // the new maximum.
            int duration = metadata != null ? (int) metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION) : 0;
            setProgress(0);
            setMax(duration);
        }

        @Override
        public void onSessionDestroyed() {

        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // While the user drags, the animation is cancelled and stays stopped until the next
            // playback state starts a new one.
            if (tracking) {
                animation.cancel();
            } else {
                int animatedIntValue = (int) animation.getAnimatedValue();
                setProgress(animatedIntValue);
            }
        }
    }
}
