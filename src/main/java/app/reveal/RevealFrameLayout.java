/*
 * A CardView that lets CircularRevealHelper take over drawing and opacity, so a circular reveal
 * animation can clip it. The helper calls back into actualDraw and actualIsOpaque to reach the
 * card's own drawing. Every reveal property getter and setter is forwarded to the helper.
 */
package app.reveal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

import com.google.android.material.circularreveal.CircularRevealHelper;
import com.google.android.material.circularreveal.CircularRevealWidget;

public class RevealFrameLayout extends CardView implements CircularRevealWidget {

    private CircularRevealHelper delegate;

    public RevealFrameLayout(Context context) {
        this(context, null);
    }

    public RevealFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The helper is created only after the CardView constructor returns, so any call made
        // during that constructor sees a null delegate.
        delegate = new CircularRevealHelper(this);
    }

    @Override
    public void actualDraw(Canvas canvas) {
        // Calls super rather than draw, because draw would route back into the helper and recurse.
        super.draw(canvas);
    }

    @Override
    public boolean actualIsOpaque() {
        return super.isOpaque();
    }

    @Override
    public void buildCircularRevealCache() {
        delegate.buildCircularRevealCache();
    }

    @Override
    public void destroyCircularRevealCache() {
        delegate.destroyCircularRevealCache();
    }

    @Override
    public boolean isOpaque() {
        // The null check covers calls made while the superclass constructor is still running,
        // before delegate is set.
        if (delegate != null) {
            return delegate.isOpaque();
        }
        return super.isOpaque();
    }

    @Override
    public void draw(Canvas canvas) {
        if (delegate != null) {
            delegate.draw(canvas);
            return;
        }
        super.draw(canvas);
    }

    public Drawable getCircularRevealOverlayDrawable() {
        return delegate.getCircularRevealOverlayDrawable();
    }

    @Override
    public void setCircularRevealOverlayDrawable(Drawable drawable) {
        delegate.setCircularRevealOverlayDrawable(drawable);
    }

    @Override
    public int getCircularRevealScrimColor() {
        return delegate.getCircularRevealScrimColor();
    }

    @Override
    public void setCircularRevealScrimColor(int color) {
        delegate.setCircularRevealScrimColor(color);
    }

    @Override
    public CircularRevealWidget.RevealInfo getRevealInfo() {
        return delegate.getRevealInfo();
    }



    @Override
    public void setRevealInfo(CircularRevealWidget.RevealInfo revealInfo) {
        delegate.setRevealInfo(revealInfo);
    }

}
