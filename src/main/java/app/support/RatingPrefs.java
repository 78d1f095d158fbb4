/*
 * Keeps the rating-prompt state, a rated flag and an open counter, in private shared preferences
 * behind a lazily created singleton. getInstance calls load only once. Each shouldPromptRating
 * call counts one open and persists the counter, and markRated sets the flag both in memory and in
 * storage.
 */
package app.support;

import android.content.Context;
import android.content.SharedPreferences;

public class RatingPrefs implements RatingGate {

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private boolean hasRated = false;
    /**
     * The counter is static, so it belongs to the class rather than the instance; load overwrites
     * it from storage.
     */
    private static int openCount;
    private static RatingPrefs instance;

    private RatingPrefs() { }

    /**
     * Reads the stored state; markRated keeps hasRated in step afterwards.
     */
    public void load(Context ctx) {
        prefs = ctx.getSharedPreferences("RATING", Context.MODE_PRIVATE);
        editor = prefs.edit();
        hasRated = prefs.getBoolean("HAS_RATED", false);
        openCount = prefs.getInt("OPENS", 0);
    }

    public static RatingPrefs getInstance(Context ctx) {
        if(instance == null) {
            instance = new RatingPrefs();
            instance.load(ctx);
        }
        return instance;
    }

    // Prompts on every fifth open until the user has rated.
    @Override
    public boolean shouldPromptRating() {
        boolean display = false;
        ++openCount;
        // Example: with OPENS stored as 4, this call makes 5, returns true unless the user has
        // rated, and stores 0. The next prompt then comes five calls later.
        if(openCount == 5) {
            display = !hasRated;
            openCount = 0;
        }

        try {
            editor.putInt("OPENS", openCount);
            editor.apply();
        }
        catch(Exception e) {
            // nop
        }
        return display;
    }

    public void markRated() {
        hasRated = true;
        try {
            editor.putBoolean("HAS_RATED", true);
            editor.apply();
        }
        catch(Exception e) {
            // nop
        }
    }
}
