package com.evsanor.pressreader.android.core;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.evsanor.pressreader.android.GApp;

/**
 * Helper class that contain a few methods for working with audio focus and 
 * telephone calls events
 *
 */
public class AudioServiceUtils { 
    private static AudioManager.OnAudioFocusChangeListener sFocusChangeListener;
    private static IncomingCallsListener sIncomingCallsListener;
    private static TelephonyManager mTelephonyManager = (TelephonyManager) GApp.sInstance.getSystemService(Context.TELEPHONY_SERVICE);
    
    static {
        mTelephonyManager.listen(new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                if (sIncomingCallsListener != null)
                    sIncomingCallsListener.onCallStateChanged(state == TelephonyManager.CALL_STATE_RINGING || state == TelephonyManager.CALL_STATE_OFFHOOK);
            }
        }, PhoneStateListener.LISTEN_CALL_STATE);
    }
    
    /**
     * Add listener of incoming call
     * @param icl IncomingCallsListener instance to be added
     */
    public static void listenForIncomingCalls(IncomingCallsListener icl) {
        sIncomingCallsListener = icl;
    }
    
    /**
     * Remove listener of incoming call
     */
    public static void stopListeningForCalls() {
        sIncomingCallsListener = null;
    }

    /**
     * 
     * @return true, if the telephone is idle
     */
    public static boolean isTelephoneIdle() {
        return mTelephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE;
    }
        
    /**
     * request audio focus. Create <code>OnAudioFocusChangeListener</code> object
     * with pause/play logic and set it to AudioManager 
     * @param context Context Instance
     * @param mMediaPlayer MediaPlayer instance to be paused/played
     * @param asl AudioServiceUtils.AudioServiceListener instance
     */
    public static void requestAudioFocus(final Context context, final MediaPlayer mMediaPlayer, final AudioServiceListener asl) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1)
            requestAudioFocusInternal(context, mMediaPlayer, asl);
    }
    
    private static void requestAudioFocusInternal(final Context context, final MediaPlayer mMediaPlayer, final AudioServiceListener asl) {
        if (sFocusChangeListener != null) {
            abandonAudioFocus(context);
        }
       
        sFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {            
            @Override
            public void onAudioFocusChange(int focusChange) {
                
                if (mMediaPlayer == null)
                    return;
                
                
                try {
                    switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_LOSS:
                        if (mMediaPlayer.isPlaying())
                            mMediaPlayer.pause();
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        if (mMediaPlayer.isPlaying())
                            mMediaPlayer.pause();
                        break;
                    case AudioManager.AUDIOFOCUS_GAIN:
                        if (!mMediaPlayer.isPlaying())
                            mMediaPlayer.start();
                        break;
                    default:
                        if (!mMediaPlayer.isPlaying())
                            mMediaPlayer.start();
                        break;
                    }
                }
                catch(IllegalStateException e) {
                    e.printStackTrace();
                }

                if (asl != null)
                    asl.audioServiceMediaPlayerStateChanged(mMediaPlayer);                
            }
        };
        
        AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        am.requestAudioFocus(sFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }
    
    /**
     * Abandon audio focus and drop the focus listener
     * @param cointext Context instance
     */
    public static void abandonAudioFocus(Context cointext) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1)
            abandonAudioFocusInternal(cointext);
    }
    
    private static void abandonAudioFocusInternal(Context cointext) {
        AudioManager am = (AudioManager)cointext.getSystemService(Context.AUDIO_SERVICE);
        am.abandonAudioFocus(sFocusChangeListener);
        sFocusChangeListener = null;
    }
    
    /**
     * @see AudioServiceUtils
     * @see AudioServiceUtils#listenForIncomingCalls(com.evsanor.pressreader.android.core.AudioServiceUtils.IncomingCallsListener) 
     * @see AudioServiceUtils#stopListeningForCalls() 
     */
    public interface IncomingCallsListener {
        /**
         * 
         * @param isCallStarted true if device is ringing or offhook
         */
        public void onCallStateChanged(boolean isCallStarted);
    }

    /**
     * @see AudioServiceUtils
     * @see AudioServiceUtils#requestAudioFocus(android.content.Context, android.media.MediaPlayer, com.evsanor.pressreader.android.core.AudioServiceUtils.AudioServiceListener) 
     */
    public interface AudioServiceListener {
        /**
         * call when audio player state is changed after change of audio focus
         * @param player MediaPlayer instance 
         */
        public void audioServiceMediaPlayerStateChanged(MediaPlayer player);
    }

}
