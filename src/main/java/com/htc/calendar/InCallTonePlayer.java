/*
 * Plays one ToneGenerator tone on its own thread for a set time, then tears it down. run does
 * nothing when Bluetooth SCO is on or the ringer mode is 0 (silent). Otherwise it turns
 * notification vibration off and plays the tone on the voice-call or notification stream. It then
 * sleeps, releases the generator, restores the vibrate setting and posts a speakerphone reset to
 * the main thread. stopTone may be called from another thread; it and the generator hand-over in
 * run synchronize on this object through playState and toneGenerator.
 */
package com.htc.calendar;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.Log;

public class InCallTonePlayer extends Thread {
    private static String LOG_TAG = "InCallTonePlayer";
    
    /**
     * Set by stopTone; run checks it so that a generator created after the stop is released
     * instead of started.
     */
    private static final int TONE_STOPPED = 2;
    public static final int TONE_RELATIVE_VOLUME_MAXPRI = 100;
    public static final int TONE_RELATIVE_VOLUME_GENERICPRI = 70;
    public static final int TONE_RELATIVE_VOLUME_HIPRI = 80;
    public static final int TONE_RELATIVE_VOLUME_LOPRI = 50;
    private int toneId;
    private int playState;
    /**
     * The constructor without a duration leaves this at 5000, so such a tone runs about 5020 ms
     * before cleanup.
     */
    private int toneDurationMs = 5000;
    private int toneVolume = TONE_RELATIVE_VOLUME_LOPRI;
    private ToneGenerator toneGenerator;
    private int lastState = TelephonyManager.CALL_STATE_IDLE;
    private AudioManager audioManager;
    private int savedVibrateSetting = 0;
    private boolean useAltStream = false;
    private boolean speakerphoneWasOn = false;

    public InCallTonePlayer(Context context, int toneId, int durationMs, int volume){
        this.toneId = toneId;
        this.playState = 0;
        this.context = context;
        audioManager = (AudioManager)this.context.getSystemService(Context.AUDIO_SERVICE);
        this.toneDurationMs  = durationMs;
        this.toneVolume = volume;
        // The speakerphone state at construction time is what restoreSpeakerphone sets back after
        // the tone.
        speakerphoneWasOn = ((AudioManager)context.getSystemService(Context.AUDIO_SERVICE)).isSpeakerphoneOn();
    }
    
    public InCallTonePlayer(Context context, int toneId, int volume, boolean useAltStream){
        this.toneId = toneId;
        this.playState = 0;
        this.context = context;
        audioManager = (AudioManager)this.context.getSystemService(Context.AUDIO_SERVICE);
        this.toneVolume = volume;
        this.useAltStream = useAltStream;
        this.speakerphoneWasOn = ((AudioManager)context.getSystemService(Context.AUDIO_SERVICE)).isSpeakerphoneOn();
    }
    
    /**
     * Stops and releases any playing generator at once. The sleep in run is not interrupted, so
     * vibration and speakerphone are restored only when that sleep ends.
     */
    public synchronized void stopTone(){
        playState = TONE_STOPPED;
        if (this.toneGenerator != null){
            toneGenerator.stopTone();
            toneGenerator.release();
            toneGenerator = null;
        }
    }
    
    @Override
    public void run(){
        int ringerMode = this.audioManager.getRingerMode();
        Log.d(LOG_TAG ,"ringerMode : " + ringerMode + " mToneId : " + toneId);
        

        // The early return leaves the vibrate setting and the speakerphone untouched.
        if(!audioManager.isBluetoothScoOn() && ringerMode != 0) {
            savedVibrateSetting = audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION);
            Log.d(LOG_TAG, "mVibrate : " + savedVibrateSetting);
            audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_OFF);           
        } else {
            return;
        }
        
        ToneGenerator toneGenerator = null;
        try {
            int streamType = useAltStream ? AudioManager.STREAM_NOTIFICATION : AudioManager.STREAM_VOICE_CALL;
            toneGenerator = new ToneGenerator(streamType, this.toneVolume);
        } catch (RuntimeException e) {
            Log.w(LOG_TAG, "Exception caught while creating ToneGenerator: " + e);
        }
        
        // Under the lock, a stop that arrived while the generator was being created wins; the tone
        // starts only if this.toneGenerator is set.
        synchronized (this) {
            if(toneGenerator != null){
                if (playState == TONE_STOPPED) {
                    toneGenerator.release();
                } else {
                    this.toneGenerator = toneGenerator;
                }
            }
            
            if(this.toneGenerator != null){
                this.toneGenerator.startTone(this.toneId);
            }
        }
        // Waits the tone length plus 20 ms, e.g. 5020 ms by default, before releasing the
        // generator.
        SystemClock.sleep(this.toneDurationMs + 20);
        synchronized (this) {
            if(this.toneGenerator != null){
                this.toneGenerator.stopTone();
                this.toneGenerator.release();
                this.toneGenerator = null;
            }
        }
        
        
        // restoreSpeakerphone runs on the context's main thread rather than on this worker.
        new Handler(context.getMainLooper()).post(new Runnable() {
            public void run() {
                restoreSpeakerphone();
            }
        });
        
        audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, savedVibrateSetting);
    }
    
    Context context;
    
    final void restoreSpeakerphone() {
        setSpeakerphone(context, speakerphoneWasOn, true);
    }
    
    /**
     * Sets the speakerphone to isSpeakerOn through the context's AudioManager.
     */
    static void setSpeakerphone(Context context, boolean isSpeakerOn, boolean restoreVol){
        AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setSpeakerphoneOn(isSpeakerOn);
    }
}
