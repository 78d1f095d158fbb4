/*
 * Caches typefaces loaded from assets in a static map keyed by asset name, so each asset is
 * created once per process. A failed load returns null and is not cached, so the next call tries
 * again.
 */
package app.support;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class TypefaceCache {

    private static HashMap<String, Typeface> cache = new HashMap<>();

    public static Typeface loadTypeface(String assetName, Context context) {
        Typeface typeface = cache.get(assetName);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), assetName);
            } catch (Exception e) {
                return null;
            }
            cache.put(assetName, typeface);
        }
        return typeface;
    }
}
