/*
 * Shows a slider that steps through a caller-supplied array of integers and displays the selected
 * value with " Hz" in a title. initViews inflates the layout and styles the slider. setValues then
 * sets the slider range to the array indices, picks a starting index and installs a listener that
 * looks up values[progress] on each change. enable and disable only switch the slider's enabled
 * state. Each setValues call installs a new listener that captures the new array, replacing the
 * old mapping.
 */
package com.quaririo.earbooster.ui.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quaririo.earbooster.pro.R;

public class HertzBar
        extends LinearLayout {
    private TextView titleView;
    private SeekBar seekBar;
    private HertzListener callback;

    public HertzBar(Context context) {
        super(context);
        initViews();
    }

    public HertzBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public HertzBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public HertzBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Skips the text update when the title view is missing from the layout.
     */
    private void showValue(String newValue) {
        if (titleView != null) {
            titleView.setText(newValue + " Hz");
        }
    }

    private void initViews() {
        LinearLayout.inflate(getContext(), R.layout.layout_hertz_bar, this);

        titleView = (TextView) findViewById(R.id.tv_title);
        seekBar = (SeekBar) findViewById(R.id.sb_hertz);
        seekBar.setProgressDrawable(ContextCompat.getDrawable(getContext(), R.drawable.scrubber_progress));
        seekBar.setThumb(ContextCompat.getDrawable(getContext(), R.drawable.scrubber_control));
    }

    public void enable() {
        seekBar.setEnabled(true);
    }

    /**
     * values must not be empty: with length 0 the max becomes -1 and values[0] throws. A start
     * index past the end falls back to 0; for example, {100, 200, 300} with defaultPos 5 starts at
     * index 0 and shows "100 Hz".
     */
    public void setValues(final int[] values, int defaultPos) {
        int newDefaultPos = defaultPos;

        if (newDefaultPos > values.length - 1) {
            newDefaultPos = 0;
        }

        seekBar.setMax(values.length - 1);
        // On the first call no listener is attached yet, so the starting position is shown without
        // notifying the callback.
        seekBar.setProgress(newDefaultPos);
        showValue("" + values[newDefaultPos]);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (callback != null) {
                    // The callback gets the array value, not the index. With {100, 200, 300},
                    // progress 2 sends 300. It fires on user and programmatic changes alike.
                    callback.onValueChanged(values[progress]);
                }
                showValue("" + values[progress]);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public void disable() {
        seekBar.setEnabled(false);
    }

    public void setCallback(HertzListener callback) {
        this.callback = callback;
    }

    public interface HertzListener {
        public void onValueChanged(int value);
    }
}
