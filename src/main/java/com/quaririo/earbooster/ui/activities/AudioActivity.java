/*
 * Main screen for the audio loop held by AudioService. It binds to the service, registers itself
 * as listener on every panel view, and is the StepView handed to StepController. onCreate requests
 * the bind and starts the controller. The StepView methods here, such as initPanels, setCallbacks,
 * fillAudioSources and startAudio, are left for the controller to call, while the service
 * reference exists only after onServiceConnected. Starting attaches the equalizer and a Visualizer
 * to the loop's track session and locks the sample rate. stopAudio and onAudioStopped move the
 * equalizer back to session 0 and unlock the rate. Sample rate, source and recording are passed to
 * the loop through static fields on AudioLoopThread.
 */
package com.quaririo.earbooster.ui.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.booster.audio.AudioLoopThread;
import app.booster.audio.BandEqualizer;
import app.dialog.HelpDialog;
import app.dialog.RateDialog;
import app.dialog.SettingsDialog;
import app.flow.StepController;
import app.flowview.StepView;
import app.model.AudioType;
import app.support.FirstOpenPrefs;
import app.support.PermissionHelper;
import app.support.RateAndShare;
import app.support.RatingPrefs;
import app.support.ServiceHelper;
import app.support.ShareHelper;
import app.support.VersionInfo;

import com.quaririo.earbooster.pro.R;
import com.quaririo.earbooster.ui.customviews.AudioFilterView;
import com.quaririo.earbooster.ui.customviews.AudioSourceView;
import com.quaririo.earbooster.ui.customviews.EqualizerView;
import com.quaririo.earbooster.ui.customviews.HertzBar;
import com.quaririo.earbooster.ui.customviews.NavHeader;
import com.quaririo.earbooster.ui.customviews.OptionsView;
import com.quaririo.earbooster.ui.customviews.RecordButton;
import com.quaririo.earbooster.ui.customviews.StartButton;
import com.quaririo.earbooster.ui.customviews.VisualizerView;
import com.quaririo.earbooster.ui.customviews.VolumeBar;
import com.quaririo.earbooster.ui.services.AudioService;

import java.util.ArrayList;
import java.util.List;

public class AudioActivity extends DoubleBackExitActivity implements StepView, ServiceConnection, AudioLoopThread.ErrorListener, AudioService.StopListener, RateDialog.Listener,
        SettingsDialog.Listener, EqualizerView.EqualizerListener, HertzBar.HertzListener, NavHeader.NavHeaderListener,
        AudioSourceView.AudioSourceListener, OptionsView.OptionsListener, AudioFilterView.AudioFilterListener, VolumeBar.VolumeChangeListener,
        HelpDialog.Listener {

    private static final String TAG = AudioActivity.class.getSimpleName();

    private  VisualizerView visualizerView;
    private  VolumeBar volumeBar;
    private AudioSourceView audioSourceView;
    private OptionsView optionsView;
    private AudioFilterView audioFilterView;
    private  NavHeader navHeader;
    private AudioService audioService;
    private HertzBar hertzBar;
    /**
     * Re-created on every start by startVisualizer and released in onDestroy; it stays null if
     * creation fails.
     */
    private  Visualizer visualizer;
    /**
     * True between startAudio and stopAudio or resetState. The record button acts only while it is
     * false.
     */
    private boolean running = false;
    private StepController presenter;
    private RateAndShare rateAndShare;
    private PermissionHelper permissions;
    private BandEqualizer bandEqualizer;
    private EqualizerView equalizerView;
    /**
     * Registered in initPanels on the system settings URI and unregistered in onDestroy.
     */
    private VolumeObserver volumeObserver;
    private static int currentVolume;
    private static int maxVolume;
    /**
     * These three are static and set in initPanels. setVolume, onVolumeChanged and VolumeObserver
     * read audioManager, so they depend on initPanels having run first.
     */
    private static AudioManager audioManager;

    private void openStore() {
        rateAndShare.rateApp();
    }

    private void startVisualizer() {

        visualizerView = (VisualizerView) findViewById(R.id.linearLayoutVisual);
        // The visualizer of an earlier start is released; it stays null if the new one fails.
        if(visualizer != null) {
            visualizer.release();
            visualizer = null;
        }
        try {
            // Attaching to the loop's track session limits capture to that playback. This needs
            // audioService to be connected; otherwise the null access ends in the catch below.
            visualizer = new Visualizer(audioService.getAudioLoop().trackSessionId);
            // Capture size can only be changed while the Visualizer is disabled; startAudio
            // enables it afterwards.
            visualizer.setEnabled(false);

            // Index 1 of getCaptureSizeRange is the largest capture size the device supports.
            visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);

            // Waveform only: the capture rate is half the maximum, in millihertz, and FFT capture
            // is switched off, so onFftDataCapture is left empty.
            visualizer.setDataCaptureListener(
                    new Visualizer.OnDataCaptureListener() {
                        @Override
                        public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
                            visualizerView.setWaveform(bytes);
                        }

                        @Override
                        public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
                        }
                    }, Visualizer.getMaxCaptureRate() / 2, true, false);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void shareApp() {
        rateAndShare.shareApp();
    }

    /**
     * Called through onAudioStopped when the service reports that the audio ended. Unlike
     * stopAudio, it neither releases the service effects nor shows the saved-file toast, and it
     * does not null-check visualizerView.
     */
    private void resetState() {

        bandEqualizer.onDestroy();
        bandEqualizer.release();
        // Back on the global mix, as before the start, so the sliders and presets keep working.
        bandEqualizer.reinitialize(1, 0);

        if(visualizer != null) {
            visualizer.setEnabled(false);
        }
        running = false;

        visualizerView.clearWaveform();
        // Unlocks the sample-rate bar that startAudio disabled.
        hertzBar.enable();
    }

    private void showSettingsDialog(int mode) {
        SettingsDialog dialog = new SettingsDialog(this, this, mode);
        dialog.show();
    }

    /**
     * Sets the music stream with no UI flags and mirrors the value on the bar. initPanels and
     * VolumeObserver both call it.
     */
    private void setVolume(int volume) {
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        volumeBar.setProgress(volume);
    }

    @Override
    public void onPrivacyPolicy() {
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                    "http://www.samplestudio.example/privacy.php"));
            startActivity(browserIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSave() {
        // SettingsDialog gets mode 0 here and mode 1 in onLoad.
        showSettingsDialog(0);
    }

    /**
     * Runs when the start button is toggled off. It repeats the resetState teardown with extra
     * null checks, then reports a finished recording and releases the service's effects.
     */
    public void stopAudio() {
        running = false;
        bandEqualizer.onDestroy();
        bandEqualizer.release();
        bandEqualizer.reinitialize(1, 0);

        if(visualizer != null) {
            try {
                visualizer.setEnabled(false);
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }

        if(visualizerView != null) {
            visualizerView.clearWaveform();
        }

        // The saved-file Toast reads wavName before the service effects are released below; they
        // are gone already when the notification stopped the audio.
        if(AudioLoopThread.recording && audioService != null && audioService.getAudioLoop() != null) {
            Toast.makeText(this, getString(R.string.file) + audioService.getAudioLoop().wavName + " " + getString(R.string.saved), Toast.LENGTH_LONG).show();
        }

        if(audioService != null) {
            audioService.releaseEffects();
        }

        hertzBar.enable();
    }

    @Override
    public void onValueChanged(int sampleRate) {

        // Written to a static field of AudioLoopThread. startAudio disables the hertz bar, so
        // changes arrive from the bar only while stopped.
        AudioLoopThread.sampleRate = sampleRate;
    }

    @Override
    public void onSourceSelected(AudioType type) {

        // Stores the numeric source code set up in fillAudioSources (1 to 5) in a static field of
        // AudioLoopThread.
        AudioLoopThread.audioSource = type.getType();
    }

    @Override
    public void loadSettings(String preset) {
        // The preset is loaded into the equalizer first, and the bands are then rebuilt so the
        // sliders show the loaded values.
        bandEqualizer.loadPreset(preset);
        equalizerView.buildBands();
    }

    @Override
    public void onBassBoostChanged(boolean isChecked) {
        // Like the other effect toggles, this dereferences audioService, so the service must
        // already be connected.
        audioService.setBassBoostEnabled(isChecked);
    }

    @Override
    public void saveSettings(String preset) {
        bandEqualizer.savePreset(preset);
        Toast.makeText(this, "Settings " + preset + " have been saved!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onVolumeChanged(int volume) {
        // Unlike setVolume, this does not move the bar, because the change comes from the bar
        // itself.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    @Override
    public void onAecChanged(boolean isChecked) {
        audioService.setEchoCancelerEnabled(isChecked);
    }

    /**
     * Source codes 1–4 are always listed, with the microphone preselected; code 5 is added only
     * above N, that is API 25 and up.
     */
    @Override
    public void fillAudioSources() {
        List<AudioType> sourceList = new ArrayList<>();
        AudioType at = new AudioType();
        at.setLabel(getString(R.string.audio_type_mic));
        at.setType(1);
        at.setSelected(true);
        sourceList.add(at);

        at = new AudioType();
        at.setLabel(getString(R.string.audio_type_camera));
        at.setType(2);
        sourceList.add(at);

        at = new AudioType();
        at.setLabel(getString(R.string.audio_type_voice));
        at.setType(3);
        sourceList.add(at);

        at = new AudioType();
        at.setLabel(getString(R.string.audio_type_voice_rec));
        at.setType(4);
        sourceList.add(at);

        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            at = new AudioType();
            at.setLabel(getString(R.string.unprocessed));
            at.setType(5);
            sourceList.add(at);
        }

        audioSourceView.setAudioSources(sourceList);
        audioSourceView.refresh();
    }

    @Override
    public void onAgcChanged(boolean isChecked) {
        audioService.setAgcEnabled(isChecked);
    }

    @Override
    public void onAbout() {
        Intent about = new Intent(this, AboutActivity.class);
        startActivity(about);
    }

    /**
     * Registers this activity as listener on each panel; the fields must already be set by
     * initPanels, or they are null here.
     */
    @Override
    public void setCallbacks() {
        // Each panel reports back to this activity, so a single object handles navigation, sample
        // rate, volume, equalizer, filters, options and source events.
        navHeader.setCallback(this);
        hertzBar.setCallback(this);
        volumeBar.setCallback(this);
        equalizerView.setCallback(this);
        audioFilterView.setCallback(this);
        optionsView.setCallback(this);
        audioSourceView.setCallback(this);
    }

    @Override
    public void initPanels() {

        // Looks up the panels and builds the equalizer; setCallbacks and the panel-switch methods
        // need these fields.
        navHeader = (NavHeader) findViewById(R.id.nav_header);
        bandEqualizer = new BandEqualizer(this);
        equalizerView = (EqualizerView) findViewById(R.id.equalizer_view);
        equalizerView.setEqualizer(bandEqualizer);
        equalizerView.buildBands();
        audioSourceView = (AudioSourceView) findViewById(R.id.audio_source_view);
        optionsView = (OptionsView) findViewById(R.id.options_view);
        audioFilterView = (AudioFilterView) findViewById(R.id.audio_filter_view);
        rateAndShare = new RateAndShare(this);

        StartButton startButton = (StartButton)findViewById(R.id.start_button);
        startButton.setCallback(new StartButton.StartListener() {

            @Override
            public void onStartToggled(boolean on) {
                // Turning on is handed to presenter.onStartClicked, while turning off calls
                // stopAudio directly.
                if(on) {
                    presenter.onStartClicked();
                }
                else {
                    stopAudio();
                }
            }
        });

        RecordButton recordButton = (RecordButton) findViewById(R.id.record_button);
        recordButton.setCallback(new RecordButton.RecordListener() {

            @Override
            public void onRecordToggled(boolean on) {
                // Recording can only be toggled while audio is not running
                if( !running) {
                    if(on) {
                        presenter.onRecordClicked();
                    }
                    else {
                        // Turning off only clears the static flag. Turning on goes through the
                        // controller, which reaches enableRecording.
                        AudioLoopThread.recording = false;
                    }
                }
            }
        });

        // The stream's maximum and current volume size the volume bar and set its initial
        // position.
        audioManager =  (AudioManager) getSystemService(AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        volumeBar = (VolumeBar) findViewById(R.id.volume_bar);
        volumeBar.setVolumeRange(maxVolume, currentVolume);
        setVolume(currentVolume);

        volumeObserver = new VolumeObserver(new Handler());
        // Watches the system settings URI and its descendants; every change makes VolumeObserver
        // re-read the music volume.
        getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, volumeObserver);

        hertzBar = (HertzBar) findViewById(R.id.hertz_bar);
        // Candidate sample rates in hertz; the second argument, 1, points at 44100 in this array.
        hertzBar.setValues(new int[]{32000, 44100, 47250, 48000, 50000, 50400, 88200, 96000}, 1);
        hertzBar.enable();
    }

    /**
     * The Handler is created on the thread that runs initPanels, which also touches views, so
     * onChange is delivered on that same thread and can update the bar.
     */
    private class VolumeObserver extends ContentObserver {
        public VolumeObserver(Handler handler) {
            super(handler);
        }
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Any change under the settings URI re-reads the volume. This local variable shadows
            // the static field of the same name.
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            setVolume(currentVolume);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio);

        permissions = new PermissionHelper(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        View v = LayoutInflater.from(this).inflate(R.layout.layout_toolbar, null);
        toolbar.addView(v);
        setSupportActionBar(toolbar);

        ActionBar bar = getSupportActionBar();
        try {
            bar.setDisplayShowTitleEnabled(false);
            bar.setTitle(null);
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        if(ServiceHelper.isServiceRunning(this, AudioService.class)) {
            if(audioService != null) {
                audioService.stopSelf();
            }
        }
        Intent serviceIntent = new Intent(this, AudioService.class);
        Context context = getApplicationContext();
        // BIND_AUTO_CREATE creates the service if it is not running; audioService stays null until
        // onServiceConnected.
        context.bindService(serviceIntent, this, Context.BIND_AUTO_CREATE);

        // The presenter is built only after the service bind has been requested, and start()
        // starts the step flow.
        presenter = new StepController(this, RatingPrefs.getInstance(this), FirstOpenPrefs.getInstance(this), permissions);
        presenter.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // A throw here, for example from a null visualizer, skips the rest of this try but not
            // the unregister below.
            bandEqualizer.release();
            visualizer.release();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        // Unregisters the observer registered in initPanels.
        getContentResolver().unregisterContentObserver(volumeObserver);

        try {
            // Unbound through the application context that bound it.
            getApplicationContext().unbindService(this);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards to the helper, so denied record and storage requests show their messages.
        this.permissions.handlePermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The binder is the service's own ServiceBinder, so the service object is used directly.
        // Registering as stop listener routes onAudioStopped to this activity.
        audioService = ((AudioService.ServiceBinder) service).getService();
        audioService.setStopListener(this);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        audioService = null;
    }

    @Override
    public void startAudio() {
        running = true;
        // Effects and the loop listener are set up before the equalizer moves to the loop's track
        // session; every step here assumes the service is connected.
        audioService.initEffects();
        audioService.getAudioLoop().setListener(this);
        bandEqualizer.reinitialize(1, audioService.getAudioLoop().trackSessionId);
        startVisualizer();
        // startVisualizer leaves the visualizer disabled, so it is enabled here, and only if
        // creation succeeded.
        if(visualizer != null) {
            visualizer.setEnabled(true);
        }
        visualizerView.reset();

        // Locks the sample rate while running; resetState and stopAudio unlock it.
        hertzBar.disable();
    }

    @Override
    public void showRateDialog() {
        // Any failure while building or showing the dialog is swallowed, so the rating prompt is
        // simply skipped.
        try {
            RateDialog dialog = new RateDialog();
            dialog.createDialog(this);
            dialog.setListener(this);
            dialog.show();
        }
        catch(Exception e) {

        }
    }

    @Override
    public void enableRecording() {
        // A static flag on the loop thread; stopAudio checks it to decide whether to report a
        // saved file.
        AudioLoopThread.recording = true;
    }

    @Override
    public void showTutorial() {
        Intent help = new Intent(this, HelpActivity.class);
        startActivity(help);
    }

    @Override
    public void onError() {
        try {
            // onError may arrive off the main thread, so the toast is posted to the UI thread.
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(AudioActivity.this, R.string.insufficient_memory, Toast.LENGTH_LONG).show();
                }
            });
        }
        catch(Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    @Override
    public void onAudioStopped() {
        try {
            // Any exception from resetState, such as views that are not yet set up, is caught and
            // printed.
            resetState();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRate() {
        openStore();
    }

    @Override
    public void onShare() {
        shareApp();
    }

    /**
     * Both rating choices call markRated, so shouldPromptRating stops returning true; only
     * confirming opens the store.
     */
    @Override
    public void onRateConfirmed() {
        RatingPrefs.getInstance(this).markRated();
        openStore();
    }

    @Override
    public void onNoThanks() {
        RatingPrefs.getInstance(this).markRated();
    }

    @Override
    public void onHelp() {
        HelpDialog helpDialog = new HelpDialog(this, this);
        helpDialog.show();
    }

    @Override
    public void onContactClicked() {

        String versionName = VersionInfo.getVersionName(this);
        // The subject includes the version name of the running build.
        ShareHelper.EmailContent.EmailContentBuilder builder = new ShareHelper.EmailContent.EmailContentBuilder()
            .setSubject("Ear Booster Pro " + versionName + " Help!");

        ShareHelper.sendEmail(this, builder.build());
    }

    @Override
    public void onLoad() {
        showSettingsDialog(1);
    }

    @Override
    public void onEqualizerSelected() {
        // Each of the four selection methods leaves exactly one panel visible and hides the other
        // three.
        equalizerView.setVisibility(View.VISIBLE);
        audioSourceView.setVisibility(View.GONE);
        optionsView.setVisibility(View.GONE);
        audioFilterView.setVisibility(View.GONE);
    }

    @Override
    public void onAudioSourceSelected() {
        equalizerView.setVisibility(View.GONE);
        audioSourceView.setVisibility(View.VISIBLE);
        optionsView.setVisibility(View.GONE);
        audioFilterView.setVisibility(View.GONE);
    }

    @Override
    public void onOptionsSelected() {
        equalizerView.setVisibility(View.GONE);
        audioSourceView.setVisibility(View.GONE);
        optionsView.setVisibility(View.VISIBLE);
        audioFilterView.setVisibility(View.GONE);
    }

    @Override
    public void onAudioFilterSelected() {
        equalizerView.setVisibility(View.GONE);
        audioSourceView.setVisibility(View.GONE);
        optionsView.setVisibility(View.GONE);
        audioFilterView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoudnessChanged(boolean isChecked) {
        audioService.setLoudnessEnabled(isChecked);
    }

    @Override
    public void onNoiseSuppressionChanged(boolean isChecked) {
        audioService.setNoiseSuppressorEnabled(isChecked);
    }
}
