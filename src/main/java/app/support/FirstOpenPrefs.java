/*
 * Stores one first-open flag in private shared preferences behind a lazily created singleton.
 * getInstance builds the instance and calls load once, so later calls ignore the context they
 * pass. isFirstOpen reports true until markOpened stores false, and both methods swallow failures.
 */
package app.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class FirstOpenPrefs implements FirstRunGate {

    public static final String TAG = FirstOpenPrefs.class.getSimpleName();

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private static FirstOpenPrefs instance;

    private FirstOpenPrefs() {}

    public static FirstOpenPrefs getInstance(Context ctx) {
        if(instance == null) {
            instance = new FirstOpenPrefs();
            instance.load(ctx);
        }
        return instance;
    }

    @Override
    public void markOpened() {
        try {
            editor.putBoolean("first_open", false);
            // commit writes synchronously, so the flag is on disk before markOpened returns.
            editor.commit();
        }
        catch(Exception e) {
            // nop
        }
    }

    public void load(Context ctx) {
        prefs = ctx.getSharedPreferences("app.prefs", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    @Override
    public boolean isFirstOpen() {
        boolean firstOpen = false;
        try {
            // A missing key defaults to true, so a fresh install counts as a first open; if
            // reading throws, the method returns false.
            firstOpen = prefs.getBoolean("first_open", true);
        }
        catch(Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return firstOpen;
    }
}
