package app.reveal;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import b.a.a.a.l.c;
import b.a.a.a.l.d;

/**
 * Every call goes to delegate; only isOpaque and draw fall back to the base class, and only while
 * delegate is null.
 */
public class RevealFrameLayout extends a.c.a.a_2 implements d {

    private c delegate;


    @Override
    public void a() {
        delegate.b();
        throw null;
    }

    @Override
    public void b() {
        delegate.a();
        throw null;
    }

    @Override
    public boolean isOpaque() {
        // With no delegate the base class decides opacity, matching the null guard in draw.
        if (delegate != null) {
            delegate.f();
            throw null;
        }
        return super.isOpaque();
    }

    @Override
    public void draw(Canvas canvas) {
        if (delegate != null) {
            delegate.a(canvas);
            throw null;
        }
        super.draw(canvas);
    }

    public Drawable getCircularRevealOverlayDrawable() {
        delegate.c();
        throw null;
    }

    @Override
    public void setCircularRevealOverlayDrawable(Drawable drawable) {
        delegate.a(drawable);
        throw null;
    }

    @Override
    public int getCircularRevealScrimColor() {
        delegate.d();
        throw null;
    }

    @Override
    public void setCircularRevealScrimColor(int color) {
        delegate.a(color);
        throw null;
    }

    @Override
    public d.e getRevealInfo() {
        delegate.e();
        throw null;
    }



    @Override
    public void setRevealInfo(d.e revealInfo) {
        delegate.a(revealInfo);
        throw null;
    }

}
