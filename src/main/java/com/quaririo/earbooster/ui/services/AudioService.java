/*
 * Bound service that runs an AudioLoopThread and attaches Android audio effects to its sessions. A
 * client binds, gets the instance through ServiceBinder, and calls initEffects to start the loop
 * and the notification. It then toggles effects through the set…Enabled methods, which store a
 * flag and then create or release the matching effect. Noise suppressor, gain control and echo
 * canceler attach to the loop's record session, while bass boost and loudness attach to its track
 * session. Stopping from the notification runs stopReceiver, which releases everything, tells the
 * StopListener and stops the service.
 */
package com.quaririo.earbooster.ui.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.BassBoost;
import android.media.audiofx.LoudnessEnhancer;
import android.media.audiofx.NoiseSuppressor;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import app.booster.audio.AudioLoopThread;
import app.booster.audio.EarNotification;

public class AudioService extends Service {

    private final IBinder binder = new ServiceBinder();
    private StopListener listener;

    /**
     * Handed to EarNotification.show. Effects and the loop are released before the listener is
     * told, so a listener calling getAudioLoop already sees null.
     */
    protected final BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            releaseEffects();
            if( listener != null) {
                listener.onAudioStopped();
            }
            unregisterReceiver(stopReceiver);
            stopSelf();
        }
    };

    private EarNotification notification;
    private AudioLoopThread audioLoop;
    /**
     * These flags record the requested state apart from the effect objects, so choices made before
     * initEffects, or before a restart, are applied when a new loop starts.
     */
    private boolean noiseSuppressorEnabled = false;
    private boolean agcEnabled = false;
    private boolean echoCancelerEnabled = false;
    private boolean bassBoostEnabled = false;
    private boolean loudnessEnabled = false;
    /**
     * Each handle is null while its effect is off. The enable methods release the old handle
     * first, so at most one instance per effect exists.
     */
    private BassBoost bassBoost;
    private LoudnessEnhancer loudnessEnhancer;
    private AutomaticGainControl agc;
    private AcousticEchoCanceler echoCanceler;
    private NoiseSuppressor noiseSuppressor;

    public class ServiceBinder extends Binder {
        public AudioService getService() {
            return AudioService.this;
        }
    }

    /**
     * Null before initEffects and after releaseEffects.
     */
    public AudioLoopThread getAudioLoop() {
        return audioLoop;
    }

    public interface StopListener{
        void onAudioStopped();
    }

    public void setStopListener(StopListener listener){
        this.listener = listener;
    }

    /**
     * The flag is kept so initEffects can reapply it. If no loop exists yet, the effect call fails
     * inside its own catch and only the flag sticks. False releases the effect.
     */
    public void setEchoCancelerEnabled(boolean enable) {
        this.echoCancelerEnabled = enable;
        if (enable) {
            enableEchoCanceler();
        } else {
            releaseEchoCanceler();
        }
    }

    public void initEffects() {
        // The guard makes repeated calls do nothing while a loop runs. The loop is started before
        // any effect so its session ids exist when the effects attach.
        if (audioLoop == null) {
            audioLoop = new AudioLoopThread(this);
            audioLoop.startThread();
            showNotification();
            updateNotification();

            if (agcEnabled) {
                enableAgc();
            }
            if (echoCancelerEnabled) {
                enableEchoCanceler();
            }
            if (noiseSuppressorEnabled) {
                enableNoiseSuppressor();
            }
            if (loudnessEnabled) {
                enableLoudness();
            }
            if (bassBoostEnabled) {
                enableBassBoost();
            }
        }
    }

    public void setAgcEnabled(boolean enable) {
        this.agcEnabled = enable;
        if (enable) {
            enableAgc();
        } else {
            releaseAgc();
        }
    }

    /**
     * If audioLoop is already null, stopLoop throws and is caught, so a second call still
     * releases the effects and hides the notification.
     */
    public void releaseEffects() {
        try {
            // The loop is stopped before the effects are released, and the reference is cleared so
            // a later initEffects builds a new loop.
            audioLoop.stopLoop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (audioLoop != null) {
            audioLoop = null;
        }
        // Each release method checks for null, so effects that were never enabled are skipped.
        releaseBassBoost();
        releaseLoudness();
        releaseAgc();
        releaseEchoCanceler();
        releaseNoiseSuppressor();
        hideNotification();
    }

    public void setBassBoostEnabled(boolean enable) {
        this.bassBoostEnabled = enable;
        if (bassBoostEnabled) {
            enableBassBoost();
        } else {
            releaseBassBoost();
        }
    }

    public void setNoiseSuppressorEnabled(boolean enable) {
        this.noiseSuppressorEnabled = enable;
        if (enable) {
            enableNoiseSuppressor();
        } else {
            releaseNoiseSuppressor();
        }
    }

    public void setLoudnessEnabled(boolean enable) {
        this.loudnessEnabled = enable;
        if (enable) {
            enableLoudness();
        } else {
            releaseLoudness();
        }
    }

    private void enableAgc(){
        try {
            releaseAgc();
            // A null audioLoop, or a null return from create on a device without this effect,
            // throws here and is caught, leaving agc null.
            agc = AutomaticGainControl.create(audioLoop.recordSessionId);
            agc.setEnabled(true);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void enableEchoCanceler(){
        try {
            releaseEchoCanceler();
            echoCanceler = AcousticEchoCanceler.create(audioLoop.recordSessionId);
            echoCanceler.setEnabled(true);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void enableBassBoost(){
        // 1000 is the top of BassBoost's strength range of 0 to 1000.
        applyBassBoost((short) 1000);
    }

    private void enableLoudness(){
        applyLoudness((short) 100);
    }

    private void applyBassBoost(short strength){
        try {
            releaseBassBoost();
            bassBoost = new BassBoost(0, audioLoop.trackSessionId);
            bassBoost.setStrength(strength);
            bassBoost.setEnabled(true);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Target gain is in millibels, so 100 means 1 dB. It attaches to the playback session, as
     * BassBoost does.
     */
    private void applyLoudness( short gain){
        try {
            releaseLoudness();
            loudnessEnhancer = new LoudnessEnhancer(audioLoop.trackSessionId);
            loudnessEnhancer.setTargetGain(gain);
            loudnessEnhancer.setEnabled(true);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void enableNoiseSuppressor(){
        try {
            releaseNoiseSuppressor();
            // A failure here leaves noiseSuppressor null while the flag stays true, so initEffects
            // tries again when the next loop starts.
            noiseSuppressor = NoiseSuppressor.create(audioLoop.recordSessionId);
            noiseSuppressor.setEnabled(true);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void showNotification() {
        // A new EarNotification is made on each call, and this runs only from initEffects when no
        // loop existed.
        notification = new EarNotification();
        notification.show(this, stopReceiver);
    }

    private void releaseBassBoost(){
        if(bassBoost != null){
            bassBoost.release();
            bassBoost = null;
        }
    }

    private void releaseLoudness(){
        if(loudnessEnhancer != null){
            loudnessEnhancer.release();
            loudnessEnhancer = null;
        }
    }

    private void releaseAgc(){
        if(agc != null){
            agc.release();
            agc = null;
        }
    }

    private void releaseEchoCanceler(){
        if(echoCanceler != null){
            echoCanceler.release();
            echoCanceler = null;
        }
    }

    private void releaseNoiseSuppressor(){
        if(noiseSuppressor != null){
            noiseSuppressor.release();
            noiseSuppressor = null;
        }
    }

    private void hideNotification(){
        // Null until initEffects has run once. After that the field keeps the last notification,
        // so hide can be called on it again.
        if(notification != null){
            notification.hide();
        }
    }

    private void updateNotification(){
        if(notification != null){
            notification.update();
        }
    }

    @Override
    public IBinder onBind(Intent intent){
        Log.i("AudioService","onBind");
        return binder;
    }

    @Override
    public void onCreate ()
    {
        super.onCreate();
    }

    /**
     * The loop and the effects end with the service. notification is null if initEffects never
     * ran, and that failure is caught.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        releaseEffects();
        try {
            notification.hide();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.i("AudioService","onStartCommand");

        // START_STICKY asks the system to recreate the service if it is killed and then call this
        // with a null intent, which this method does not read.
        return START_STICKY;
    }
}
