/*
 * Base for the Robolectric tests. Before each test it clears static state that the shared class
 * loader would otherwise carry over, creates AudioService and registers its binder so that binding
 * it from the app succeeds. launch() then goes from the launcher intent through SplashActivity to
 * AudioActivity. Subclasses call launch() after their own setup, use idle() to run queued
 * main-looper work and use field() to read private state by reflection.
 */
package com.quaririo.earbooster;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Looper;

import app.booster.audio.AudioLoopThread;
import app.support.FirstOpenPrefs;
import app.support.RatingPrefs;

import com.quaririo.earbooster.ui.activities.AudioActivity;
import com.quaririo.earbooster.ui.activities.SplashActivity;
import com.quaririo.earbooster.ui.services.AudioService;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The app in its host, Robolectric: each test starts a new process of the app, and this class plays
 * the system's part in binding AudioService as the manifest declares it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceEqualizer.class)
public abstract class AppHost {

    /**
     * The application under test, a fresh one for each test.
     */
    protected Application app;
    /**
     * The one service instance whose binder every bind receives; tests read its loop and its
     * effects directly.
     */
    protected AudioService service;

    @Before
    public void newProcess() throws Exception {
        // The host keeps one class loader across tests: clear what a new process would not hold.
        for (Class<?> singleton : new Class<?>[]{RatingPrefs.class, FirstOpenPrefs.class}) {
            // Each of these classes keeps a static field named instance; nulling it keeps one
            // test's object from reaching the next, and a class without that field fails setup
            // with NoSuchFieldException.
            java.lang.reflect.Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // AudioLoopThread keeps its settings in statics, so a rate, source or record flag chosen
        // in one test would otherwise carry into the next.
        AudioLoopThread.recording = false;
        AudioLoopThread.sampleRate = 44100;
        AudioLoopThread.audioSource = MediaRecorder.AudioSource.MIC;

        app = RuntimeEnvironment.getApplication();
        // create() runs onCreate only: the service is not started, just made available for
        // binding.
        service = Robolectric.buildService(AudioService.class).create().get();
        // Without this mapping a bind to AudioService would find no service; with it every bind of
        // this component gets the same binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AudioService.class), service.onBind(null));
    }

    /** Starts the app as the launcher does and returns the main screen that it opens. */
    protected AudioActivity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // The splash screen's start of the main screen is recorded rather than performed, so its
        // intent is replayed into a built AudioActivity.
        Intent main = shadowOf(splash).getNextStartedActivity();
        AudioActivity activity = Robolectric.buildActivity(AudioActivity.class, main).setup().get();
        // Flushes posted main-thread work, such as the bound service's connection callback, before
        // the test looks at the screen.
        idle();
        return activity;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the app's objects hold: the effects that they keep are private to them. */
    @SuppressWarnings("unchecked")
    protected static <T> T field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so a field declared in a
        // superclass throws NoSuchFieldException; the unchecked cast fails only where the caller
        // uses the value as the wrong type.
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }
}
