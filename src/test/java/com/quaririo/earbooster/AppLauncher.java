/*
 * Runs the same launch as the tests and prints, without asserting anything, which activity opened,
 * whether it holds a binding to AudioService and which activity it started next. It then prints
 * the tree of visible views with their resource ids and text.
 */
package com.quaririo.earbooster;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaririo.earbooster.ui.activities.AudioActivity;

import org.junit.Test;

/**
 * Starts Ear Booster Pro in Robolectric as the launcher does (mvn -q test -Dtest=AppLauncher) and
 * prints what the main screen then shows. Not one of the tests.
 */
public class AppLauncher extends AppHost {

    @Test
    public void start() {
        AudioActivity activity = launch();
        Intent next = shadowOf(activity).getNextStartedActivity();
        System.out.println("SplashActivity started " + activity.getIntent().getComponent().getShortClassName()
                + "; AudioService bound: " + shadowOf(app).getBoundServiceConnections().contains(activity)
                + "; then started: " + (next == null ? "nothing" : next.getComponent().getShortClassName()));
        print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "");
    }

    /**
     * A view that is not VISIBLE is skipped together with all its children; each level of depth
     * adds two spaces of indent.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // Views without an id report View.NO_ID (-1), so only positive ids are looked up as
        // resource entry names.
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
