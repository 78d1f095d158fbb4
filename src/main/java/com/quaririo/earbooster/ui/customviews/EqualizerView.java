/*
 * Builds one slider row per equalizer band, up to five, and writes each slider's position back to
 * a BandEqualizer as that band's level. initViews inflates the layout and wires the Save and Load
 * buttons to the optional listener, but creates no sliders. setEqualizer must supply the equalizer
 * before buildBands runs. buildBands empties the container and adds one row per band, mapping the
 * equalizer's level range onto the slider's zero-based progress. Every slider listener reads the
 * stored equalizer reference when it fires.
 */
package com.quaririo.earbooster.ui.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.booster.audio.BandEqualizer;

import com.quaririo.earbooster.pro.R;

public class EqualizerView
        extends LinearLayout {
    /**
     * Container that buildBands empties and refills.
     */
    private LinearLayout bandsContainer;

    private EqualizerListener callback;

    /**
     * Null until setEqualizer is called; buildBands and the slider listeners use it directly.
     */
    private BandEqualizer equalizer;

    public EqualizerView(Context context) {
        super(context);
        initViews();
    }

    public EqualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public EqualizerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public EqualizerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        LinearLayout.inflate(getContext(), R.layout.layout_equalizer, this);

        // The reference is kept so that buildBands can rebuild the rows without looking the
        // container up again.
        bandsContainer = (LinearLayout) findViewById(R.id.linearLayoutEqual);

        findViewById(R.id.btn_save).setOnClickListener((View v) -> {
            if (callback != null) {
                callback.onSave();
            }
        });

        findViewById(R.id.btn_load).setOnClickListener((View v) -> {
            if (callback != null) {
                callback.onLoad();
            }
        });
    }

    /**
     * setEqualizer must be called first. Safe to call again, because the old rows are removed
     * before new ones are added.
     */
    public void buildBands() {
        final LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Clearing first stops repeated calls from stacking duplicate rows.
        bandsContainer.removeAllViews();

        short bands = equalizer.getNumberOfBands();

        // At most five rows are built. Bands from index 5 up get no slider and keep whatever level
        // they already have.
        if (bands > 5) {
            bands = 5;
        }

        final short minEQ = equalizer.getMinBandLevel();
        final short maxEQ = equalizer.getMaxBandLevel();

        for (short i = 0; i < bands; i++) {
            // The listener below can only capture an effectively final variable, and the loop
            // variable i changes, so the index is copied.
            final int index = i;

            LinearLayout bandLayout = new LinearLayout(getContext());
            bandLayout.setOrientation(LinearLayout.VERTICAL);
            LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);

            bandLayout.setLayoutParams(layoutParams);

            // Inflated with a null parent, so layout params from the row's XML root are not
            // applied; bandLayout holds the row instead.
            LinearLayout bandRow = (LinearLayout) inflater.inflate(R.layout.seekbar_row, null);

            TextView hertzTextView = (TextView) bandRow.findViewById(R.id.hertzTextView);

            // The center frequency is shown as returned, with " Hz" appended.
            hertzTextView.setText(equalizer.getCenterFreq(i) + " Hz");

            SeekBar bandSeekBar = (SeekBar) bandRow.findViewById(R.id.bandSeekBar);

            bandSeekBar.setProgressDrawable(ContextCompat.getDrawable(getContext(), R.drawable.scrubber_progress));
            bandSeekBar.setThumb(ContextCompat.getDrawable(getContext(), R.drawable.scrubber_control));
            // Slider progress starts at 0, so the level range is shifted by minEQ. Example: with
            // min -1500 and max 1500, the max is 3000; a level of 300 shows as progress 1800, and
            // dragging to 1000 sets the level to -500.
            bandSeekBar.setMax(maxEQ - minEQ);
            bandSeekBar.setProgress(equalizer.getBandLevel(i) - minEQ);

            bandSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    try {
                        // fromUser is not checked, so later programmatic progress changes also
                        // write the level. The setProgress above ran before this listener was
                        // attached. Exceptions from setBandLevel are printed, and the slider keeps
                        // its new position.
                        equalizer.setBandLevel((short) index, (short) (progress + minEQ));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            bandLayout.addView(bandRow);
            bandsContainer.addView(bandLayout);
        }
    }

    /**
     * Read at click time, so the Save and Load buttons call whichever listener is set at that
     * moment.
     */
    public void setCallback(EqualizerListener callback) {
        this.callback = callback;
    }

    public void setEqualizer(BandEqualizer equalizer) {
        this.equalizer = equalizer;
    }

    public interface EqualizerListener {
        public void onSave();

        public void onLoad();
    }
}
