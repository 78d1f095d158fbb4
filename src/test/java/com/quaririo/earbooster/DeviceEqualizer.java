/*
 * Answers the Equalizer's parameter queries with fixed device values, choosing the answer by the
 * request's length and by the parameter id in its first int. Every other query goes to
 * ShadowEqualizer.
 */
package com.quaririo.earbooster;

import android.media.audiofx.Equalizer;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

/**
 * The system's part: the host's Equalizer has no band levels, level range or centre frequencies
 * until they are set, where a device reports its own. These are a five-band device's.
 */
@Implements(Equalizer.class)
public class DeviceEqualizer extends ShadowEqualizer {

    /**
     * Centre frequencies in milliHertz, one per band index; 910000 is shown on screen as 910 Hz.
     */
    private static final int[] CENTER_FREQUENCIES = {60000, 230000, 910000, 3600000, 14000000};

    @Override
    protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
        // Native order, so the ints are read the way the Equalizer packed its request.
        ByteBuffer key = parameter.duplicate().order(ByteOrder.nativeOrder());
        ByteBuffer value = ByteBuffer.allocate(4).order(ByteOrder.nativeOrder());
        // A 4-byte key is the parameter alone; the range is returned as two shorts, a minimum of
        // -1500 and a maximum of 1500 millibels.
        if (key.limit() == 4 && key.getInt(0) == Equalizer.PARAM_LEVEL_RANGE) {
            return Optional.of(value.putShort(0, (short) -1500).putShort(2, (short) 1500));
        }
        // An 8-byte key adds a band index after the parameter; every band starts at level 0.
        if (key.limit() == 8 && key.getInt(0) == Equalizer.PARAM_BAND_LEVEL) {
            return Optional.of(ByteBuffer.wrap(new byte[2]));
        }
        if (key.limit() == 8 && key.getInt(0) == Equalizer.PARAM_CENTER_FREQ) {
            // A band index outside 0 to 4 throws ArrayIndexOutOfBoundsException.
            return Optional.of(value.putInt(0, CENTER_FREQUENCIES[key.getInt(4)]));
        }
        return super.getDefaultParameter(parameter);
    }
}
