/*
 * Text view that applies the t2.otf typeface, loaded through TypefaceCache, right after each of
 * its three constructors runs. Because setTypeface runs after super, it replaces any typeface the
 * XML attributes set.
 */
package com.quaririo.earbooster.ui.customviews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.support.TypefaceCache;

public class T2TextView
        extends AppCompatTextView {

    public T2TextView(Context context) {
        super(context);
        setCustomFont(context);
    }

    public T2TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont(context);
    }

    public T2TextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setCustomFont(context);
    }

    /**
     * The font file name and the context are passed to TypefaceCache, which returns the typeface
     * to set.
     */
    private void setCustomFont(Context ctx) {
        this.setTypeface(TypefaceCache
                .loadTypeface(
                        "t2.otf",
                        ctx));
    }
}
