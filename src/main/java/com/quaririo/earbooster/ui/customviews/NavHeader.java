/*
 * Works as a four-tab header for equalizer, audio source, options and audio filter. A click
 * highlights the chosen tab, resets the other three, and tells an optional listener which tab was
 * picked. initViews inflates the layout, finds the four tab views and binds each to its select
 * method. Each select method sets all four backgrounds, so the result does not depend on which tab
 * was active before. It then calls the matching listener method. Clicking the tab that is already
 * active highlights it again and notifies the listener again.
 */
package com.quaririo.earbooster.ui.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.quaririo.earbooster.pro.R;

public class NavHeader
        extends LinearLayout {
    /**
     * Optional; while it is null, clicks only change the highlight.
     */
    private NavHeaderListener callback;

    private View equalizerButton;
    private View audioSourceButton;
    private View optionsButton;
    private View audioFilterButton;

    public NavHeader(Context context) {
        super(context);
        initViews();
    }

    public NavHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public NavHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public NavHeader(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * All four backgrounds are set, not just the old and new tab, so no field is needed to track
     * the active tab. A new tab would have to be reset in every select method.
     */
    private void selectAudioFilter() {
        equalizerButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.tab_normal));
        audioSourceButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.tab_normal));
        optionsButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.tab_normal));
        audioFilterButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.tab_highlight));

        if (callback != null) {
            callback.onAudioFilterSelected();
        }
    }

    /**
     * Highlights only the audio source tab, then notifies.
     */
    private void selectAudioSource() {
        equalizerButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.tab_normal));
        audioSourceButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.tab_highlight));
        optionsButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.tab_normal));
        audioFilterButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.tab_normal));

        if (callback != null) {
            callback.onAudioSourceSelected();
        }
    }

    /**
     * Highlights only the equalizer tab, then notifies.
     */
    private void selectEqualizer() {
        equalizerButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.tab_highlight));
        audioSourceButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.tab_normal));
        optionsButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.tab_normal));
        audioFilterButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.tab_normal));

        if (callback != null) {
            callback.onEqualizerSelected();
        }
    }

    /**
     * Each tab id must exist in the layout; otherwise setting its click listener fails during
     * construction.
     */
    private void initViews() {
        LinearLayout.inflate(getContext(), R.layout.layout_nav_header, this);
        equalizerButton = findViewById(R.id.btn_equalizer);
        audioSourceButton = findViewById(R.id.btn_audio_source);
        optionsButton = findViewById(R.id.btn_options);
        audioFilterButton = findViewById(R.id.btn_audio_filter);

        equalizerButton.setOnClickListener((View v) -> {
            selectEqualizer();
        });

        audioSourceButton.setOnClickListener((View v) -> {
            selectAudioSource();
        });

        optionsButton.setOnClickListener((View v) -> {
            selectOptions();
        });

        audioFilterButton.setOnClickListener((View v) -> {
            selectAudioFilter();
        });
    }

    /**
     * Highlights only the options tab, then notifies.
     */
    private void selectOptions() {
        equalizerButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.tab_normal));
        audioSourceButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.tab_normal));
        optionsButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.tab_highlight));
        audioFilterButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.tab_normal));

        if (callback != null) {
            callback.onOptionsSelected();
        }
    }

    public void setCallback(NavHeaderListener callback) {
        this.callback = callback;
    }

    /**
     * One method per tab, each called after the highlight has changed.
     */
    public interface NavHeaderListener {
        void onEqualizerSelected();

        void onAudioSourceSelected();

        void onOptionsSelected();

        void onAudioFilterSelected();
    }
}
