/*
 * Builds a panel whose inner controls layout can be collapsed and expanded with one image button.
 * Every constructor calls initViews, which inflates the layout into this LinearLayout and wires
 * the button so each click runs toggleControls. toggleControls switches the inner layout between
 * VISIBLE and GONE and changes the button icon to match. The inner layout's visibility is the only
 * state kept; there is no separate flag.
 */
package com.quaririo.earbooster.ui.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quaririo.earbooster.pro.R;

/**
 * A collapsible panel holding the audio controls.
 */
public class AudioControlView
        extends LinearLayout {
    /**
     * Inner layout whose visibility stands for the panel's expanded or collapsed state.
     */
    private LinearLayout audioControlsLayout;
    private ImageView minimizeButton;

    public AudioControlView(Context context) {
        super(context);
        initViews();
    }

    public AudioControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public AudioControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public AudioControlView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        // Using this view as the root attaches the inflated children here, so the findViewById
        // calls below can find them.
        LinearLayout.inflate(getContext(), R.layout.layout_audio_controls, this);

        minimizeButton = (ImageView) findViewById(R.id.iv_minimize_audio_controls);
        audioControlsLayout = (LinearLayout) findViewById(R.id.ll_audio_controls);

        //  Assign the onclick listener.
        minimizeButton.setOnClickListener((View v) -> {
            toggleControls();
        });
    }

    /**
     * Toggle the component layout visibility.
     */
    private void toggleControls() {
        // Any state other than VISIBLE, including INVISIBLE, takes the else branch and expands.
        // GONE removes the layout from measurement, so the panel shrinks when collapsed. The
        // ic_add icon shows while collapsed and ic_remove while expanded.
        if (audioControlsLayout.getVisibility() == View.VISIBLE) {
            audioControlsLayout.setVisibility(View.GONE);
            minimizeButton.setImageResource(R.drawable.ic_add);
        } else {
            audioControlsLayout.setVisibility(View.VISIBLE);
            minimizeButton.setImageResource(R.drawable.ic_remove);
        }
    }
}
