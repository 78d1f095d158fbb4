/*
 * Forwards clicks on five option entries (about, rate, share, privacy policy and help) to an
 * optional listener and does nothing else. initViews inflates the layout and binds each entry, by
 * id, to a lambda that calls the matching listener method. The only state kept is the listener, so
 * the view has no record of which action was taken.
 */
package com.quaririo.earbooster.ui.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.quaririo.earbooster.pro.R;

public class OptionsView
        extends LinearLayout {
    /**
     * Read when a click happens, so a listener set after construction still receives later clicks;
     * while it is null, clicks do nothing.
     */
    private OptionsListener callback;

    public OptionsView(Context context) {
        super(context);
        initViews();
    }

    public OptionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public OptionsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public OptionsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        // Each of the five ids must exist in the inflated layout; otherwise binding its click
        // listener fails during construction.
        LinearLayout.inflate(getContext(), R.layout.layout_options_view, this);

        findViewById(R.id.about).setOnClickListener((View v) -> {
            if (callback != null) {
                callback.onAbout();
            }
        });

        findViewById(R.id.rate).setOnClickListener((View v) -> {
            if (callback != null) {
                callback.onRate();
            }
        });

        findViewById(R.id.share)
                .setOnClickListener((View v) -> {
                    if (callback != null) {
                        callback.onShare();
                    }
                });

        findViewById(R.id.privacy_policy)
                .setOnClickListener((View v) -> {
                    if (callback != null) {
                        callback.onPrivacyPolicy();
                    }
                });

        findViewById(R.id.help)
                .setOnClickListener((View v) -> {
                    if (callback != null) {
                        callback.onHelp();
                    }
                });
    }

    public void setCallback(OptionsListener callback) {
        this.callback = callback;
    }

    /**
     * One method per entry. None takes arguments, because the entry alone identifies the action.
     */
    public interface OptionsListener {
        void onPrivacyPolicy();

        void onAbout();

        void onRate();

        void onHelp();

        void onShare();
    }
}
