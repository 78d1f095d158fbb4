/*
 * Provides static padding math for a rounded rectangle with a shadow. When corners are counted,
 * each side also gets (1 - cos 45°) times the corner radius.
 */
package app.shadow;

import android.graphics.Rect;

import androidx.appcompat.graphics.drawable.DrawableWrapper;

public class RoundRectDrawable extends DrawableWrapper
{
    static final double COS_45 = Math.cos(Math.toRadians(45.0));

    protected RoundRectDrawable() {
        super(null);
    }

    public static float calculateHorizontalPadding(float shadowSize, float cornerRadius, boolean addPaddingForCorners) {
        if (addPaddingForCorners) {
            // Example: shadow 4 and radius 10 give 4 + 0.293 * 10, about 6.93. Without corners the
            // result is just 4.
            return (float) (shadowSize + ((1 - COS_45) * cornerRadius));
        }
        return shadowSize;
    }

    public static float calculateVerticalPadding(float shadowSize, float cornerRadius, boolean addPaddingForCorners) {
        // vertical padding is 1.5 times the base size
        float padding = shadowSize * 1.5F;
        if (addPaddingForCorners) {
            // Example: shadow 4 and radius 10 give 6 + 2.93, about 8.93.
            return (float) (padding + ((1 - COS_45) * cornerRadius));
        }
        return padding;
    }

    public float getCornerRadius() {
        throw null;
    }

    @Override
    public boolean getPadding(Rect p) {
        throw null;
    }

    public final void setCornerRadius(float radius) {
        throw null;
    }

    public void setMaxShadowSize(float size) {
        throw null;
    }

    public void setShadowSize(float size, float maxSize) {
        throw null;
    }
}
