/*
 * Exercises each panel of the main screen through its views and checks the system object each
 * control changes: Equalizer band levels and saved presets, the music stream volume, the static
 * audio source, the effects held by AudioService, the tabs and the options that start other
 * activities. Helpers reach band rows by position inside linearLayoutEqual and read which drawable
 * resource a view's background came from, which is how highlighted tabs and toggled buttons are
 * recognised. Several tests first drain the tutorial intent from the first launch, so that
 * getNextStartedActivity returns what the tap under test started.
 */
package com.quaririo.earbooster;

import static android.Manifest.permission.MODIFY_AUDIO_SETTINGS;
import static android.Manifest.permission.RECORD_AUDIO;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.LoudnessEnhancer;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.booster.audio.AudioLoopThread;

import com.quaririo.earbooster.pro.R;
import com.quaririo.earbooster.ui.activities.AboutActivity;
import com.quaririo.earbooster.ui.activities.AudioActivity;
import com.quaririo.earbooster.ui.customviews.EqualizerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioEffect;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** The panels of the main screen and what their controls reach. */
public class PanelsTest extends AppHost {

    @Test
    public void equalizerSliderSetsItsBandLevel() {
        AudioActivity activity = launch();
        // Progress maps to a level by subtracting the 1500 minimum: 2000 - 1500 = 500 mB on a
        // range of -1500 to 1500.
        band(activity, 2).setProgress(2000);
        // Rebuilding the sliders reads each level back from the Equalizer.
        ((EqualizerView) activity.findViewById(R.id.equalizer_view)).buildBands();
        assertEquals(2000, band(activity, 2).getProgress());
        // Untouched band 1 is at level 0, which is progress 1500, the middle of the 3000-wide
        // slider.
        assertEquals(1500, band(activity, 1).getProgress());
        // 910000 mHz from DeviceEqualizer is shown as 910 Hz.
        assertEquals("910 Hz", ((TextView) bandRow(activity, 2).findViewById(R.id.hertzTextView)).getText().toString());
    }

    @Test
    public void presetSavedToASlotComesBackFromIt() throws Exception {
        AudioActivity activity = launch();
        // 1800 - 1500 gives band 0 a level of 300.
        band(activity, 0).setProgress(1800);
        chooseSlot(activity, R.id.btn_save, R.id.btn_action2);
        // Slot 2 stores the levels in band order, each followed by '|', and a toast names the
        // slot.
        assertEquals("300|0|0|0|0|", app.getSharedPreferences("EAR_SETTINGS", 0).getString("SETTINGS_2", null));
        assertEquals("Settings SETTINGS_2 have been saved!", ShadowToast.getTextOfLatestToast());

        band(activity, 0).setProgress(0);
        // Kept so the test can show that loading replaces this Equalizer and releases it.
        Equalizer before = field(field(activity, "bandEqualizer"), "equalizer");
        chooseSlot(activity, R.id.btn_load, R.id.btn_action2);
        // 300 + 1500 puts the slider back at 1800.
        assertEquals(1800, band(activity, 0).getProgress());
        assertThrows(IllegalStateException.class, before::getEnabled);
    }

    @Test
    public void loadingAnEmptySlotKeepsTheLevels() {
        AudioActivity activity = launch();
        band(activity, 1).setProgress(1000);
        // Slot 5 is empty in fresh preferences, so loading it changes no level.
        chooseSlot(activity, R.id.btn_load, R.id.btn_action5);
        assertEquals(1000, band(activity, 1).getProgress());
        chooseSlot(activity, R.id.btn_save, R.id.btn_action1);
        // Saving afterwards shows band 1 still at 1000 - 1500 = -500.
        assertEquals("0|-500|0|0|0|", app.getSharedPreferences("EAR_SETTINGS", 0).getString("SETTINGS_1", null));
    }

    @Test
    public void volumeBarSetsMusicVolumeAndFollowsTheSystem() {
        AudioActivity activity = launch();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        SeekBar volume = activity.findViewById(R.id.sb_volume);
        // The slider's range equals the music stream's maximum index.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), volume.getMax());
        volume.setProgress(9);
        assertEquals(9, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // The system's part: a hardware key changes the volume and the setting that records it.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
        // A change to this settings URI is what makes the screen read the volume again; the value
        // itself comes back from AudioManager.
        app.getContentResolver().notifyChange(Settings.System.getUriFor("volume_music_speaker"), null);
        idle();
        assertEquals(4, volume.getProgress());
        assertEquals("4", ((TextView) activity.findViewById(R.id.volume_bar).findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    @Config(qualifiers = "h640dp")
    public void audioSourceListSelectsOneSourceAtATime() {
        AudioActivity activity = launch();
        activity.findViewById(R.id.btn_audio_source).performClick();
        idle();
        ListView list = activity.findViewById(R.id.audioListView);
        int[] icons = {R.drawable.ic_mic_type, R.drawable.ic_camera_type, R.drawable.ic_voice_type, R.drawable.ic_voicemail, R.drawable.ic_grain};
        for (int row = 0; row < icons.length; row++) {
            assertEquals(icons[row], shadowOf(((ImageView) list.getChildAt(row).findViewById(R.id.audioTypeIcon)).getDrawable()).getCreatedFromResId());
        }
        // In both clicks here the stored source is the row index plus one: row 1 gives 2 and row 3
        // gives 4.
        shadowOf(list).performItemClick(1);
        assertEquals(2, AudioLoopThread.audioSource);
        shadowOf(list).performItemClick(3);
        // Idle lets the list redraw, so only the last chosen row carries the highlight.
        idle();
        assertEquals(4, AudioLoopThread.audioSource);
        for (int row = 0; row < icons.length; row++) {
            assertEquals(row == 3 ? R.drawable.tab_highlight : R.drawable.tab_normal, background(list.getChildAt(row)));
        }
    }

    @Test
    public void effectButtonsReachTheServiceAndUnavailableOnesAreHidden() throws Exception {
        // The system's part: this device has an echo canceler, but no gain control or noise suppressor.
        ShadowAudioEffect.addEffect(new AudioEffect.Descriptor(AudioEffect.EFFECT_TYPE_AEC.toString(),
                "00000000-0000-0000-0000-000000000001", AudioEffect.EFFECT_PRE_PROCESSING, "AEC", "device"));
        AudioActivity activity = launch();
        activity.findViewById(R.id.btn_audio_filter).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_aec).getVisibility());
        // Effects that are unavailable are INVISIBLE, not GONE, so they keep their place in the
        // layout.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btn_agc).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btn_ns).getVisibility());

        // Chosen before the start, applied when the loop starts.
        activity.findViewById(R.id.btn_bass_boost).performClick();
        assertEquals(R.drawable.tab_highlight, background(activity.findViewById(R.id.btn_bass_boost)));
        shadowOf(app).grantPermissions(RECORD_AUDIO, MODIFY_AUDIO_SETTINGS);
        activity.findViewById(R.id.start_button).performClick();
        AudioLoopThread loop = service.getAudioLoop();
        BassBoost bassBoost = field(service, "bassBoost");
        // Bass boost chosen while stopped is created and enabled only when the loop starts, at a
        // strength of 1000.
        assertTrue(bassBoost.getEnabled());
        assertEquals(1000, bassBoost.getRoundedStrength());

        // While audio runs, loudness is applied at once with a target gain of 100.
        activity.findViewById(R.id.btn_loudness).performClick();
        LoudnessEnhancer loudness = field(service, "loudnessEnhancer");
        assertEquals(100, loudness.getTargetGain(), 0);
        assertTrue(loudness.getEnabled());
        activity.findViewById(R.id.btn_bass_boost).performClick();
        assertEquals(R.drawable.tab_normal, background(activity.findViewById(R.id.btn_bass_boost)));
        // Toggling bass boost off while running clears the service's field.
        assertNull(field(service, "bassBoost"));
        activity.findViewById(R.id.btn_aec).performClick();
        assertEquals(R.drawable.tab_highlight, background(activity.findViewById(R.id.btn_aec)));
        AcousticEchoCanceler echoCanceler = field(service, "echoCanceler");
        assertTrue(echoCanceler.getEnabled());
        // Stopping clears the echo canceler field and releases the effect, as the
        // IllegalStateException shows.
        activity.findViewById(R.id.start_button).performClick();
        loop.join(5000);
        assertNull(field(service, "echoCanceler"));
        assertThrows(IllegalStateException.class, echoCanceler::getEnabled);
    }

    @Test
    public void navTabsShowExactlyOnePanel() {
        AudioActivity activity = launch();
        int[] tabs = {R.id.btn_equalizer, R.id.btn_audio_source, R.id.btn_options, R.id.btn_audio_filter};
        int[] panels = {R.id.equalizer_view, R.id.audio_source_view, R.id.options_view, R.id.audio_filter_view};
        // Tabs are visited out of order, so each click must both show its own panel and hide the
        // one shown before.
        for (int tab : new int[]{2, 1, 3, 0}) {
            activity.findViewById(tabs[tab]).performClick();
            for (int i = 0; i < panels.length; i++) {
                // Exactly one panel is VISIBLE and the rest are GONE, and only the matching tab is
                // highlighted.
                assertEquals(i == tab ? View.VISIBLE : View.GONE, activity.findViewById(panels[i]).getVisibility());
                assertEquals(i == tab ? R.drawable.tab_highlight : R.drawable.tab_normal, background(activity.findViewById(tabs[i])));
            }
        }
    }

    @Test
    public void minimiseIconHidesAndShowsTheControls() {
        AudioActivity activity = launch();
        ImageView minimise = activity.findViewById(R.id.iv_minimize_audio_controls);
        // Each click toggles the controls and swaps the icon between add and remove.
        minimise.performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.ll_audio_controls).getVisibility());
        assertEquals(R.drawable.ic_add, shadowOf(minimise.getDrawable()).getCreatedFromResId());
        minimise.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_audio_controls).getVisibility());
        assertEquals(R.drawable.ic_remove, shadowOf(minimise.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void optionsOpenAboutStoreShareAndPrivacyPolicy() {
        AudioActivity activity = launch();
        // Drains the tutorial intent from the first open, so later reads see only what the taps
        // start.
        shadowOf(activity).getNextStartedActivity();
        activity.findViewById(R.id.btn_options).performClick();

        activity.findViewById(R.id.about).performClick();
        Intent about = shadowOf(activity).getNextStartedActivity();
        AboutActivity aboutActivity = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        // The about screen puts 'v. ' before the version name and shows the current year next to
        // the studio name.
        assertEquals("v. 1.0", ((TextView) aboutActivity.findViewById(R.id.versionNameTextView)).getText().toString());
        assertEquals("Sample Studio - " + Calendar.getInstance().get(Calendar.YEAR),
                ((TextView) aboutActivity.findViewById(R.id.tv_year)).getText().toString());

        activity.findViewById(R.id.rate).performClick();
        assertEquals("market://details?id=com.quaririo.earbooster.pro", shadowOf(activity).getNextStartedActivity().getDataString());

        activity.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Share goes through a chooser; the actual send intent is its EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Ear Booster Pro", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text is the share string, a space, then an https link.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(activity.getString(R.string.share_string) + " https://"));

        activity.findViewById(R.id.privacy_policy).performClick();
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        // The privacy policy opens as a plain VIEW intent.
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("http://www.samplestudio.example/privacy.php", privacy.getDataString());
    }

    @Test
    public void rateFallsBackToTheWebStoreWithoutAStoreApp() {
        AudioActivity activity = launch();
        shadowOf(activity).getNextStartedActivity();
        Uri web = Uri.parse("https://play.google.com/store/apps/details?id=com.quaririo.earbooster.pro");
        // Only the web store URI resolves to an activity, so the market intent finds none.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        // With activity checking on, starting an intent that nothing resolves throws, which is
        // what forces the fallback to the web store.
        shadowOf(app).checkActivities(true);

        activity.findViewById(R.id.rate).performClick();
        // The web store URI was started instead of the market one.
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void helpDialogContactWritesAnEmailWithTheVersion() {
        AudioActivity activity = launch();
        shadowOf(activity).getNextStartedActivity();
        activity.findViewById(R.id.help).performClick();
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());

        // Contact closes the dialog and starts a chooser that wraps a SENDTO mail intent.
        help.findViewById(R.id.btn_contact_quaririo).performClick();
        assertFalse(help.isShowing());
        Intent email = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        // The address is the scheme-specific part of the mailto data.
        assertEquals("contact@samplestudio.example", email.getData().getSchemeSpecificPart());
        // The subject is the app name, the version name and 'Help!'.
        assertEquals("Ear Booster Pro 1.0 Help!", email.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void refusedPermissionsAreExplained() {
        AudioActivity activity = launch();
        int denied = PackageManager.PERMISSION_DENIED;
        // Results are delivered directly, with no request made, to reach the denied branches.
        activity.onRequestPermissionsResult(1001, new String[]{RECORD_AUDIO}, new int[]{denied});
        assertEquals(activity.getString(R.string.record_permission_message), ShadowToast.getTextOfLatestToast());
        activity.onRequestPermissionsResult(1002, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, new int[]{denied});
        assertEquals(activity.getString(R.string.storage_permission_message), ShadowToast.getTextOfLatestToast());
        // Empty results show no toast, so the count stays at the two from the denials.
        activity.onRequestPermissionsResult(1001, new String[0], new int[0]);
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() throws Exception {
        AudioActivity activity = launch();
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.press_back_to_quit), ShadowToast.getTextOfLatestToast());
        // After more than two seconds the next press counts as a first press again and shows the
        // toast a second time.
        Thread.sleep(3000);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
        // A press within two seconds of the one before finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * Each child of linearLayoutEqual holds its band's row view as its first child.
     */
    private static View bandRow(AudioActivity activity, int band) {
        return ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.linearLayoutEqual)).getChildAt(band)).getChildAt(0);
    }

    private static SeekBar band(AudioActivity activity, int band) {
        return bandRow(activity, band).findViewById(R.id.bandSeekBar);
    }

    /**
     * Opens the save or load dialog, then taps the slot button in the newest dialog.
     */
    private static void chooseSlot(AudioActivity activity, int action, int slot) {
        activity.findViewById(action).performClick();
        ShadowDialog.getLatestDialog().findViewById(slot).performClick();
    }

    /**
     * Identifies a drawable by the resource it was created from; a background not made from a
     * resource gives no usable id.
     */
    private static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }
}
