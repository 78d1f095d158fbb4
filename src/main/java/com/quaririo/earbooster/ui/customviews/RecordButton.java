/*
 * Turns the whole view into a recording toggle. Each click flips a recording flag, puts
 * tab_highlight on the inner container while it is on and tab_normal while it is off, and reports
 * the new flag to an optional listener. The flag starts false and changes only through clicks; no
 * method sets it from outside.
 */
package com.quaririo.earbooster.ui.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.quaririo.earbooster.pro.R;

/**
 * Creates a button that allows the user to toggle recording.
 */
public class RecordButton
        extends LinearLayout {
    /**
     * Current toggle state, as last reported to the listener.
     */
    private boolean recording = false;
    private RecordListener callback;
    private LinearLayout container;

    public RecordButton(Context context) {
        super(context);
        initViews();
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RecordButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LinearLayout.inflate(getContext(), R.layout.layout_record_button, this);
        container = (LinearLayout)findViewById(R.id.container);

        // The click listener is on the whole view, not the container. The flag flips before the
        // restyle and the callback, so both use the new value: the first click gives true,
        // tab_highlight and onRecordToggled(true).
        this.setOnClickListener((View v) -> {
            recording = !recording;

            if (recording) {
                container.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.tab_highlight));
            } else {
                container.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.tab_normal));
            }

            if (callback != null) {
                callback.onRecordToggled(recording);
            }
        });
    }

    public void setCallback(RecordListener callback) {
        this.callback = callback;
    }

    /**
     * Receives the state after the click, with true meaning recording.
     */
    public interface RecordListener {
        public void onRecordToggled(boolean recording);
    }
}
