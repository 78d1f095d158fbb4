/*
 * Wraps an Equalizer, exposes at most five of its bands, and keeps a cached list of band levels
 * that can be saved to and restored from SharedPreferences under a preset name. The list is filled
 * from the equalizer at construction, updated by setBandLevel and replaced by loadSettings.
 * applyBandLevels pushes it back to a fresh equalizer whenever reinitialize or loadPreset rebuilds
 * one. Each preset is stored as one string in the "EAR_SETTINGS" file.
 */
package app.booster.audio;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.audiofx.Equalizer;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class BandEqualizer implements EqualizerController {

    final private SharedPreferences.Editor prefsEditor;
    /**
     * Cached levels in millibels, indexed by band; after a preset loads, its length can differ
     * from the equalizer's band count.
     */
    final private List<Short> bandLevels = new ArrayList<>();
    final private SharedPreferences preferences;
    /**
     * Priority 1 on audio session 0, which Android treats as the global output mix.
     */
    private Equalizer equalizer = new Equalizer(1, 0);
    private static final String logTag = "b";

    public BandEqualizer(Context context) {
        equalizer.setEnabled(true);
        // Runs after the field initialisers, so the equalizer already exists here.
        for (int i = 0; i < getNumberOfBands(); i++)
            bandLevels.add(getBandLevel((short) i));
        preferences = context.getSharedPreferences("EAR_SETTINGS", Context.MODE_PRIVATE);
        prefsEditor = preferences.edit();
    }

    private void loadSettings(String settings) {
        Log.d(logTag, "Load settings " + settings);
        // The stored form is the levels joined by "|" with a trailing "|", for example
        // "300|-150|0|". split drops the trailing empty field. Short.decode also accepts hex and
        // octal forms.
        final String arrSettings[] = settings.split("\\|");
        // An empty string, as for a missing preset, leaves the cache unchanged. A field that fails
        // to decode throws after the list was cleared, so the list keeps only the levels decoded
        // before it.
        if (!settings.isEmpty()) {
            bandLevels.clear();
            int i = 0;
            for (final String band : arrSettings) {
                Log.d(logTag, "Setting band " + i + " : " + band);
                bandLevels.add(Short.decode(band));
                i++;
            }
        }
    }

    /**
     * Inverse of loadSettings: levels 300, -150, 0 give "300|-150|0|", and an empty list gives "".
     */
    private String serializeBands() {
        StringBuilder builder = new StringBuilder();
        if (!bandLevels.isEmpty())
            for (int i = 0; i < bandLevels.size(); i++) {
                builder.append(bandLevels.get(i)).append("|");
            }
        return builder.toString();
    }

    /**
     * Loops over the cached list's size, not getNumberOfBands, so every cached level is sent.
     */
    private void applyBandLevels() {
        for (short i = 0; i < bandLevels.size(); i++)
            equalizer.setBandLevel(i, bandLevels.get(i));
    }

    /**
     * Lets savePreset store the levels the equalizer actually holds rather than the cache.
     */
    private void refreshBands() {
        bandLevels.clear();
        for (int i = 0; i < getNumberOfBands(); i++)
            bandLevels.add(getBandLevel((short) i));
    }

    public short getBandLevel(short band) {
        return equalizer.getBandLevel(band);
    }

    /**
     * Exceptions are ignored, so a second call on an already released equalizer does not throw.
     */
    public void release() {
        try {
            equalizer.setEnabled(false);
        } catch (Exception ignore) {
        }
        try {
            equalizer.release();
        } catch (Exception ignore) {
        }
    }

    /**
     * Reinitializes equalizer.
     *
     * @param priority equalizer priority
     * @param session  audio session to attach to
     */
    public void reinitialize(int priority, int session) {
        // The new equalizer starts from its own defaults; applyBandLevels carries the cached
        // levels over.
        release();
        equalizer = new Equalizer(priority, session);
        equalizer.setEnabled(true);
        applyBandLevels();
    }

    public void loadPreset(String preset) {
        // A failed load is ignored and the rebuild goes ahead with whatever the cache holds.
        try {
            loadSettings(preferences.getString(preset, ""));
        } catch (Exception ignore) {
        }
        release();
        // Always rebuilds on session 0, so a session set through reinitialize is not kept.
        equalizer = new Equalizer(1, 0);
        equalizer.setEnabled(true);
        applyBandLevels();
        for (int i = 0; i < this.getNumberOfBands(); i++) {
            Log.d(logTag, "Band " + i + " : " + getBandLevel((short) i));
        }
    }

    public void setBandLevel(short band, short level) {
        equalizer.setBandLevel(band, level);
        try {
            // An out-of-range band throws here and is ignored, which leaves the equalizer changed
            // but the cache not.
            bandLevels.set(band, level);
        } catch (Exception ignore) {
        }
    }

    public int getCenterFreq(short band) {
        // Equalizer reports the centre frequency in milliHertz; dividing by 1000 gives Hz, so
        // 60000 becomes 60.
        return equalizer.getCenterFreq(band) / 1000;
    }

    public short getMinBandLevel() {
        // getBandLevelRange returns millibels as [min, max].
        return equalizer.getBandLevelRange()[0];
    }

    public void savePreset(String preset) {
        refreshBands();
        String settings = serializeBands();
        Log.d(logTag, "save settings " + settings);
        prefsEditor.putString(preset, settings);
        // apply writes asynchronously and reports no failure.
        prefsEditor.apply();
    }

    public short getNumberOfBands() {
        short bands = equalizer.getNumberOfBands();
        // A device with more bands exposes only bands 0 to 4 here, which also caps the loops that
        // fill the cache.
        if (bands > 5) return 5;
        return bands;
    }

    public short getMaxBandLevel() {
        return equalizer.getBandLevelRange()[1];
    }

    @Override
    public void onDestroy() {
    }
}
