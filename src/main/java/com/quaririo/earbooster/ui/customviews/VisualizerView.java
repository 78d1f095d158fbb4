package com.quaririo.earbooster.ui.customviews;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.quaririo.earbooster.pro.R;

public class VisualizerView extends View {

    private byte[] waveform;
    private float[] points;
    private final Rect bounds = new Rect();
    private final Paint paint =new Paint();

    public VisualizerView(Context ctx) {
        super(ctx);

        initPaint(ctx);
    }

    public VisualizerView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);

        initPaint(ctx);
    }

    public VisualizerView(Context ctx, AttributeSet attrs, int defaultStyle) {
        super(ctx,attrs,defaultStyle);

        initPaint(ctx);
    }

    public VisualizerView(Context ctx, AttributeSet attrs, int defaultStyle, int defaultRes){
        super(ctx,attrs,defaultStyle,defaultRes);

        initPaint(ctx);
    }

    private void initPaint(Context context){
        waveform = null;

        paint.setStrokeWidth(3f);
        paint.setAntiAlias(true);
        paint.setColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
    }

    public void reset(){

    }

    public void setWaveform(byte[] bytes){
        waveform = bytes;
        invalidate();
    }

    public void clearWaveform(){
        waveform = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Without data only a flat centre line is drawn
        if(waveform == null){
            canvas.drawLine(0,getHeight()/2f,getWidth(),getHeight()/2f,paint);
            return;
        }

        // Reuses the buffer across frames and grows it only when needed. Each segment takes four
        // floats (x0, y0, x1, y1).
        if( points == null || points.length < waveform.length * 4){
            points = new float[waveform.length * 4];
        }

        bounds.set(0, 0, getWidth(), getHeight());

        // Each pair of neighbouring samples becomes one line segment
        for(int i=0; i<waveform.length-1;i++){
            points[i*4] = (float) (bounds.width() * i)/(waveform.length-1);
            // Adding 128 and casting back to byte wraps the value. With height 200, stored 0
            // wraps to -128, giving y = 0 (top), while stored -128 wraps to 0, giving y = 100
            // (centre).
            points[i*4+1] = bounds.height()/2f + ((byte) (waveform[i]+128)) * (bounds.height()/2f) / 128f;
            points[i*4+2] = (float) (bounds.width() * (i+1))/(waveform.length-1);
            points[i*4+3] = bounds.height()/2f + ((byte) (waveform[i+1]+128)) * (bounds.height()/2f) / 128f;
        }



        // Only this waveform's segments; the reused buffer may hold more from a longer one.
        canvas.drawLines(points, 0, (waveform.length - 1) * 4, paint);
        // Each setWaveform is drawn once. A later redraw without new data falls back to the flat
        // line.
        waveform = null;
    }


}
