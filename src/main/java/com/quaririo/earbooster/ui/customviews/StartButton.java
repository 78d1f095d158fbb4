/*
 * Turns the whole view into a start/stop toggle. Each click flips a started flag, shows
 * tab_highlight on the inner container while it is on and tab_normal while it is off, and passes
 * the new flag to an optional listener. The flag starts false and changes only through clicks.
 */
package com.quaririo.earbooster.ui.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.quaririo.earbooster.pro.R;

public class StartButton
        extends LinearLayout {
    /**
     * Toggle state, as last reported to the listener.
     */
    private boolean started = false;
    private LinearLayout container;
    private StartListener callback;

    public StartButton(Context context) {
        super(context);
        initViews();
    }

    public StartButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public StartButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LinearLayout.inflate(getContext(), R.layout.layout_start_button, this);
        container = (LinearLayout) findViewById(R.id.container);

        // The flag flips first, so the background and the callback agree. A second click gives
        // false, tab_normal and onStartToggled(false).
        this.setOnClickListener((View v) -> {
            started = !started;

            if (started) {
                container.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.tab_highlight));
            } else {
                container.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.tab_normal));
            }

            if (callback != null) {
                callback.onStartToggled(started);
            }
        });
    }

    public void setCallback(StartListener callback) {
        this.callback = callback;
    }

    /**
     * Receives the state after the click.
     */
    public interface StartListener {
        public void onStartToggled(boolean started);
    }
}
