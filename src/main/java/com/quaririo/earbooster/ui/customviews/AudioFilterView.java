/*
 * Shows five toggle buttons for audio effects and reports each toggle to one optional listener.
 * initViews inflates the layout, finds the buttons and gives each a click handler that calls its
 * own toggle method, then calls updateAvailability. Each toggle method flips its boolean, sets the
 * button background to tab_highlight when on or tab_normal when off, and passes the new state to
 * the callback if one is set. updateAvailability asks the platform whether echo cancellation,
 * automatic gain control and noise suppression exist and hides the buttons for missing effects.
 * Bass boost and loudness are never checked.
 */
package com.quaririo.earbooster.ui.customviews;

import android.content.Context;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.quaririo.earbooster.pro.R;

/**
 * Creates a view for the user to select audio filters.
 */
public class AudioFilterView
        extends LinearLayout {
    /**
     * Platform availability flags filled in by queryAvailability. They stay false until the first
     * query.
     */
    private boolean aecAvailable = false;
    private boolean agcAvailable = false;
    private boolean nsAvailable = false;

    /**
     * Each on/off flag starts false and changes only when its button is clicked. The value after
     * the flip is what the listener receives.
     */
    private boolean aecOn = false;
    private boolean agcOn = false;
    private boolean nsOn = false;
    private boolean bassBoostOn = false;
    private boolean loudnessOn = false;

    private View aecButton;
    private View agcButton;
    private View nsButton;
    private View bassBoostButton;
    private View loudnessButton;

    /**
     * Optional listener. While it is null, toggles change only the button look.
     */
    private AudioFilterListener callback;

    public AudioFilterView(Context context) {
        super(context);
        initViews();
    }

    public AudioFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public AudioFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public AudioFilterView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void queryAvailability() {
        // Static checks on the android.media.audiofx effect classes. They report whether the
        // device offers each effect.
        aecAvailable = AcousticEchoCanceler.isAvailable();
        agcAvailable = AutomaticGainControl.isAvailable();
        nsAvailable = NoiseSuppressor.isAvailable();
    }

    private void toggleAec() {
        // The flag flips first, so the background and the callback both see the new state. For
        // example, aecOn false, then a click makes it true, sets tab_highlight and calls
        // onAecChanged(true).
        aecOn = !aecOn;
        if (aecOn) {
            aecButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.tab_highlight));
        } else {
            aecButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.tab_normal));
        }
        if (callback != null) {
            callback.onAecChanged(aecOn);
        }
    }

    private void toggleAgc() {
        // The same flip, restyle and notify order as the echo canceller toggle, for automatic gain
        // control.
        agcOn = !agcOn;
        if (agcOn) {
            agcButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.tab_highlight));
        } else {
            agcButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.tab_normal));
        }
        if (callback != null) {
            callback.onAgcChanged(agcOn);
        }
    }

    private void toggleBassBoost() {
        // Bass boost has no availability check, so this button stays visible whatever the device
        // supports.
        bassBoostOn = !bassBoostOn;
        if (bassBoostOn) {
            bassBoostButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.tab_highlight));
        } else {
            bassBoostButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.tab_normal));
        }
        if (callback != null) {
            callback.onBassBoostChanged(bassBoostOn);
        }
    }

    private void toggleNoiseSuppression() {
        nsOn = !nsOn;
        if (nsOn) {
            nsButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.tab_highlight));
        } else {
            nsButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.tab_normal));
        }
        if (callback != null) {
            callback.onNoiseSuppressionChanged(nsOn);
        }
    }

    private void toggleLoudness() {
        loudnessOn = !loudnessOn;
        if (loudnessOn) {
            loudnessButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.tab_highlight));
        } else {
            loudnessButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.tab_normal));
        }
        if (callback != null) {
            callback.onLoudnessChanged(loudnessOn);
        }
    }

    private void initViews() {
        LinearLayout.inflate(getContext(), R.layout.layout_audio_filter, this);

        aecButton = findViewById(R.id.btn_aec);
        agcButton = findViewById(R.id.btn_agc);
        nsButton = findViewById(R.id.btn_ns);
        bassBoostButton = findViewById(R.id.btn_bass_boost);
        loudnessButton = findViewById(R.id.btn_loudness);

        aecButton.setOnClickListener((View v) -> {
            toggleAec();
        });

        agcButton.setOnClickListener((View v) -> {
            toggleAgc();
        });

        nsButton.setOnClickListener((View v) -> {
            toggleNoiseSuppression();
        });

        bassBoostButton.setOnClickListener((View v) -> {
            toggleBassBoost();
        });

        loudnessButton.setOnClickListener((View v) -> {
            toggleLoudness();
        });

        // Runs last because it needs the button fields assigned above.
        updateAvailability();
    }

    /**
     * Update the UI based on the hardware availability.
     */
    public void updateAvailability() {
        // Refreshes the three flags before the buttons are hidden.
        queryAvailability();

        // The code only ever hides buttons; a later call that reports an effect as available does
        // not make its button visible again. INVISIBLE keeps the button's space, so the other
        // buttons do not shift.
        if (!aecAvailable) {
            aecButton.setVisibility(INVISIBLE);
        }
        if (!agcAvailable) {
            agcButton.setVisibility(INVISIBLE);
        }
        if (!nsAvailable) {
            nsButton.setVisibility(INVISIBLE);
        }
    }

    /**
     * Replaces any earlier listener; null turns notifications off.
     */
    public void setCallback(AudioFilterListener callback) {
        this.callback = callback;
    }

    /**
     * Each method receives the state after the toggle, with true meaning on.
     */
    public interface AudioFilterListener {
        public void onAecChanged(boolean enabled);

        public void onAgcChanged(boolean enabled);

        public void onNoiseSuppressionChanged(boolean enabled);

        public void onBassBoostChanged(boolean enabled);

        public void onLoudnessChanged(boolean enabled);
    }
}
