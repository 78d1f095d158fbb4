/*
 * Compound control that inflates a title label and a seek bar into itself, shows the current seek
 * value as the title, and forwards each progress change to a single VolumeChangeListener.
 * setVolumeRange must run before progress changes reach the listener, because it installs the seek
 * bar listener. The callback field is read at event time, so setCallback may come before or after
 * it.
 */
package com.quaririo.earbooster.ui.customviews;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quaririo.earbooster.pro.R;

public class VolumeBar extends LinearLayout {

    private TextView titleView;
    private SeekBar volumeSeekBar;
    private VolumeChangeListener callback;

    public interface VolumeChangeListener{
        void  onVolumeChanged(int volume);
    }

    public VolumeBar(Context context) {
        super(context);
        initViews();
    }

    public VolumeBar(Context context,AttributeSet attributeSet){
        super(context, attributeSet);
        initViews();
    }

    public VolumeBar(Context context,AttributeSet attributeSet,int style){
        super(context, attributeSet, style);
        initViews();
    }

    public VolumeBar(Context context,AttributeSet attributeSet,int style,int resource){
        super(context, attributeSet, style, resource);
        initViews();
    }

    private void initViews(){
        // Inflating with this as root attaches the layout's views as children, which is why
        // findViewById below finds them.
        LinearLayout.inflate(getContext(), R.layout.layout_volume_bar, this);

        titleView = findViewById(R.id.tv_title);
        volumeSeekBar = findViewById(R.id.sb_volume);

        volumeSeekBar.setProgressDrawable(ContextCompat.getDrawable(getContext(), R.drawable.scrubber_progress));
        volumeSeekBar.setThumb(ContextCompat.getDrawable(getContext(), R.drawable.scrubber_control));
    }

    private void setTitleText(String text){
        if(titleView != null) {
            titleView.setText(text);
        }
    }

    public void setVolumeRange(int maxVolume ,int currentVolume){
        volumeSeekBar.setMax(maxVolume);
        volumeSeekBar.setProgress(currentVolume);
        setTitleText(""+currentVolume);
        // The listener is attached after setProgress, so on a first call the initial value is
        // shown but not sent to callback. Later calls still have the earlier listener in place,
        // and it does see that setProgress.
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is ignored, so programmatic changes made through setProgress also reach
                // callback.
                if(callback != null){
                    callback.onVolumeChanged(progress);
                }
                setTitleText(""+progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    public void setCallback(VolumeChangeListener callback){
        this.callback = callback;
    }

    public void setProgress(int progress){
        if(volumeSeekBar != null){
            volumeSeekBar.setProgress(progress);
            setTitleText(""+progress);
        }
    }
}
