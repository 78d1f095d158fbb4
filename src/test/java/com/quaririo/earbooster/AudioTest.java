/*
 * Drives the main screen's Start, record and notification controls against simulated audio
 * hardware and checks what reaches the service's loop thread. Setup installs a fake microphone
 * whose bytes count upward and a speaker listener that counts the bytes played, launches the app
 * and moves the rate slider before any test taps Start. Tests grant permissions, start through
 * tapStart() and poll the counters with waitFor(), because the loop runs on its own thread. Each
 * test taps Start again and joins the loop so that no audio thread outlives it.
 */
package com.quaririo.earbooster;

import static android.Manifest.permission.MODIFY_AUDIO_SETTINGS;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Visualizer;
import android.os.Environment;
import android.os.Parcel;
import android.widget.SeekBar;
import android.widget.TextView;

import app.booster.audio.AudioLoopThread;

import com.quaririo.earbooster.pro.R;
import com.quaririo.earbooster.ui.activities.AudioActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVisualizer;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

/** Start and stop, recording to WAV, the sample rate, the notification's close. */
public class AudioTest extends AppHost {

    /**
     * Bytes the fake microphone has handed out; the count is also the value of the next byte,
     * which lets a recording be checked byte for byte.
     */
    private final AtomicInteger captured = new AtomicInteger();
    /**
     * Bytes the simulated AudioTrack has received; it is written from the audio thread and read
     * from the test thread, hence atomic.
     */
    private final AtomicInteger played = new AtomicInteger();
    private AudioActivity activity;

    @Before
    public void microphoneAndSpeaker() {
        // The system's part: a microphone delivers in real time; its bytes here count up from 0.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Byte n of the whole stream holds (byte) n and wraps every 256, the pattern that
                // the WAV test compares later.
                for (int i = 0; i < size; i++) {
                    data[offset + i] = (byte) captured.getAndIncrement();
                }
                try {
                    // The 1 ms pause keeps the loop from spinning; an interrupt is set again on
                    // the thread rather than swallowed.
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                // Every request is reported as fully read, never as a short or failed read.
                return size;
            }
        });
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.addAndGet(data.length));
        activity = launch();
        // The host's AudioRecord takes no stereo buffer at 44100 Hz (see the README): 48000 Hz it is.
        ((SeekBar) activity.findViewById(R.id.sb_hertz)).setProgress(3);
    }

    @Test
    public void startPlaysTheMicrophoneAtTheChosenRateUntilTappedAgain() throws Exception {
        SeekBar rate = activity.findViewById(R.id.sb_hertz);
        // Moving the slider in setup has already updated the static rate and the slider's label.
        assertEquals(48000, AudioLoopThread.sampleRate);
        assertEquals("48000 Hz", ((TextView) activity.findViewById(R.id.hertz_bar).findViewById(R.id.tv_title)).getText().toString());
        // Both permissions are granted up front, so the first tap starts audio at once.
        shadowOf(app).grantPermissions(RECORD_AUDIO, MODIFY_AUDIO_SETTINGS);

        // Taken before Start so the test can show later that this Equalizer was released.
        Equalizer globalMix = field(field(activity, "bandEqualizer"), "equalizer");
        AudioLoopThread loop = tapStart();
        waitFor(played, 4096);
        assertTrue(loop.isAlive());
        // The rate cannot change while audio runs.
        assertFalse(rate.isEnabled());
        // A released effect throws IllegalStateException on any call; that is how release is
        // detected throughout these tests.
        assertThrows(IllegalStateException.class, globalMix::getEnabled);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());

        // The second tap stops the audio; join waits at most 5 s, so a hung loop fails the isAlive
        // check instead of blocking the run.
        activity.findViewById(R.id.start_button).performClick();
        loop.join(5000);
        assertFalse(loop.isAlive());
        // Stopping clears the service's loop reference, enables the rate slider again and cancels
        // the one notification.
        assertNull(service.getAudioLoop());
        assertTrue(rate.isEnabled());
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());

        // Stopped, the presets still save; a second start releases the first one's visualizer.
        activity.findViewById(R.id.btn_save).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_action1).performClick();
        // Five bands all at level 0 are saved as five values, each followed by '|'.
        assertEquals("0|0|0|0|0|", app.getSharedPreferences("EAR_SETTINGS", 0).getString("SETTINGS_1", null));
        Visualizer first = field(activity, "visualizer");
        loop = tapStart();
        assertThrows(IllegalStateException.class, first::getEnabled);
        activity.findViewById(R.id.start_button).performClick();
        loop.join(5000);
    }

    /** The system's part: a device whose visualizer is busy. */
    @Implements(Visualizer.class)
    public static class BusyVisualizer extends ShadowVisualizer {
        /**
         * An error code from native setup makes the Visualizer constructor throw, which is the
         * condition under which playback must still run.
         */
        @Implementation
        protected int native_setup(Object visualizer, int session, int[] id, Parcel attribution) {
            return Visualizer.ERROR_NO_INIT;
        }
    }

    @Test
    @Config(shadows = BusyVisualizer.class)
    public void startPlaysWithoutAVisualizer() throws Exception {
        shadowOf(app).grantPermissions(RECORD_AUDIO, MODIFY_AUDIO_SETTINGS);
        AudioLoopThread loop = tapStart();
        // Playback still reaches 4096 bytes, so the failed visualizer does not hold up the loop.
        waitFor(played, 4096);
        activity.findViewById(R.id.start_button).performClick();
        loop.join(5000);
        assertFalse(loop.isAlive());
    }

    @Test
    public void theLoopEndsWithTheService() throws Exception {
        shadowOf(app).grantPermissions(RECORD_AUDIO, MODIFY_AUDIO_SETTINGS);
        AudioLoopThread loop = tapStart();
        // The system's part: the main screen's unbind was the last, so the service is destroyed.
        service.onDestroy();
        // Only the service's onDestroy is called here, so it alone has to end the loop thread.
        loop.join(5000);
        assertFalse(loop.isAlive());
    }

    @Test
    public void startAsksForRecordThenModifyAudioAndStartsOnlyWithBoth() {
        // With nothing granted, the first tap asks for record audio alone.
        activity.findViewById(R.id.start_button).performClick();
        assertArrayEquals(new String[]{RECORD_AUDIO}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        shadowOf(app).grantPermissions(RECORD_AUDIO);
        activity.findViewById(R.id.start_button).performClick();
        activity.findViewById(R.id.start_button).performClick();
        // With record audio granted, the next request is for modify audio, and no loop exists
        // until that is granted too.
        assertArrayEquals(new String[]{MODIFY_AUDIO_SETTINGS}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertNull(service.getAudioLoop());

        shadowOf(app).grantPermissions(MODIFY_AUDIO_SETTINGS);
        activity.findViewById(R.id.start_button).performClick();
        activity.findViewById(R.id.start_button).performClick();
        assertTrue(service.getAudioLoop().isAlive());
        // A last tap stops the loop, so its thread does not run on after the test.
        activity.findViewById(R.id.start_button).performClick();
    }

    @Test
    public void recordingAsksForStorageFirst() {
        activity.findViewById(R.id.record_button).performClick();
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Without storage permission the static record flag stays off.
        assertFalse(AudioLoopThread.recording);
    }

    @Test
    public void recordingSavesTheCapturedBytesAsWav() throws Exception {
        shadowOf(app).grantPermissions(RECORD_AUDIO, MODIFY_AUDIO_SETTINGS, WRITE_EXTERNAL_STORAGE);
        // Recording is armed before Start, which sets the static flag.
        activity.findViewById(R.id.record_button).performClick();
        assertTrue(AudioLoopThread.recording);

        AudioLoopThread loop = tapStart();
        // The test waits on captured bytes, not played ones, because the file holds what the
        // microphone delivered.
        waitFor(captured, 8192);
        activity.findViewById(R.id.start_button).performClick();
        loop.join(5000);

        File folder = new File(Environment.getExternalStorageDirectory(), "EAR_BOOSTER");
        // No .pcm file is left in the folder once audio has stopped.
        assertFalse(new File(folder, "record_new.pcm").exists());
        // wavName begins with a slash followed by an 8-digit date and a 6-digit time, so it is
        // appended to the folder path without a separator.
        assertTrue(loop.wavName.matches("/earboost-\\d{8}_\\d{6}\\.wav"));
        assertEquals("File " + loop.wavName + " saved", ShadowToast.getTextOfLatestToast());

        byte[] wav = Files.readAllBytes(new File(folder + loop.wavName).toPath());
        ByteBuffer header = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        // A 44-byte WAV header comes before the samples; everything after it is data.
        int data = wav.length - 44;
        assertEquals("RIFF", new String(wav, 0, 4, "US-ASCII"));
        // The RIFF size counts the whole file except its first 8 bytes, which is the 36 remaining
        // header bytes plus the data.
        assertEquals(36 + data, header.getInt(4));
        assertEquals("WAVEfmt ", new String(wav, 8, 8, "US-ASCII"));
        assertEquals(16, header.getInt(16));
        assertEquals(1, header.getShort(20));
        assertEquals(2, header.getShort(22));
        assertEquals(48000, header.getInt(24));
        // Byte rate is 48000 × 2 channels × 2 bytes = 192000, and block align is 2 × 2 = 4, for
        // 16-bit stereo PCM.
        assertEquals(192000, header.getInt(28));
        assertEquals(4, header.getShort(32));
        assertEquals(16, header.getShort(34));
        assertEquals("data", new String(wav, 36, 4, "US-ASCII"));
        assertEquals(data, header.getInt(40));
        // At least the 8192 bytes waited for, since capture went on until Stop.
        assertTrue(data >= 8192);
        // Every sample byte equals its offset mod 256, so the file starts with the first captured
        // byte and nothing was dropped or reordered.
        for (int i = 0; i < data; i++) {
            assertEquals((byte) i, wav[44 + i]);
        }
    }

    @Test
    public void recordingWithoutItsFolderPlaysOn() throws Exception {
        // A file stands where the folder would be made.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "EAR_BOOSTER").createNewFile());
        shadowOf(app).grantPermissions(RECORD_AUDIO, MODIFY_AUDIO_SETTINGS, WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.record_button).performClick();
        AudioLoopThread loop = tapStart();
        // Playback keeps going even though the recording has nowhere to be stored.
        waitFor(played, 8192);
        assertTrue(loop.isAlive());
        activity.findViewById(R.id.start_button).performClick();
        loop.join(5000);
        // No saved-file toast is shown.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closingTheNotificationStopsAudioAndResetsTheScreen() throws Exception {
        shadowOf(app).grantPermissions(RECORD_AUDIO, MODIFY_AUDIO_SETTINGS, WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.record_button).performClick();
        AudioLoopThread loop = tapStart();

        // Sent the way the notification's close would send it; idle delivers the broadcast on the
        // main looper.
        app.sendBroadcast(new Intent("myFilter"));
        idle();
        loop.join(5000);
        assertFalse(loop.isAlive());
        assertNull(service.getAudioLoop());
        assertTrue(activity.findViewById(R.id.sb_hertz).isEnabled());
        // Besides ending the loop and resetting the screen, the service stops itself.
        assertTrue(shadowOf(service).isStoppedBySelf());
        // The Start button still shows on: tapping it off finds the audio stopped.
        activity.findViewById(R.id.start_button).performClick();
        // The recording made before the close is still saved, with the folder name joined directly
        // to wavName.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "EAR_BOOSTER" + loop.wavName).exists());
    }

    /**
     * The click runs synchronously, so the service already holds the new loop when it is read; the
     * result is null if the tap did not start audio.
     */
    private AudioLoopThread tapStart() {
        activity.findViewById(R.id.start_button).performClick();
        return service.getAudioLoop();
    }

    /**
     * Polls every 10 ms for up to 500 rounds, about 5 s, then fails if the count was not reached.
     */
    private static void waitFor(AtomicInteger bytes, int count) throws InterruptedException {
        for (int wait = 0; wait < 500 && bytes.get() < count; wait++) {
            Thread.sleep(10);
        }
        assertTrue(bytes.get() >= count);
    }
}
