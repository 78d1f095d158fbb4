/*
 * Checks the launch path and the counters it keeps in two preference files. Each test goes through
 * launch() from AppHost, so a test can launch several times to simulate the app being opened
 * again. Preferences carry over between those launches within one test, but each test begins with
 * fresh ones.
 */
package com.quaririo.earbooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.quaririo.earbooster.pro.R;
import com.quaririo.earbooster.ui.activities.AudioActivity;
import com.quaririo.earbooster.ui.activities.HelpActivity;
import com.quaririo.earbooster.ui.customviews.T2TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The launch, the main screen, the tutorial on first open, the rating prompt, the font. */
public class LaunchTest extends AppHost {

    @Test
    public void launcherOpensTheMainScreenWithItsPanelsAndFont() {
        AudioActivity activity = launch();

        assertEquals(AudioActivity.class.getName(), activity.getIntent().getComponent().getClassName());
        assertTrue(shadowOf(app).getBoundServiceConnections().contains(activity));
        // The title display bit is cleared; the toolbar shows its own title view instead.
        assertEquals(0, activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_SHOW_TITLE);
        // One row per equalizer band, five of them from DeviceEqualizer.
        assertEquals(5, ((LinearLayout) activity.findViewById(R.id.linearLayoutEqual)).getChildCount());
        assertEquals(5, ((ListView) activity.findViewById(R.id.audioListView)).getAdapter().getCount());

        // The title view is the toolbar's first child.
        T2TextView title = (T2TextView) ((Toolbar) activity.findViewById(R.id.toolbar)).getChildAt(0);
        assertEquals("Ear Booster Pro", title.getText().toString());
        assertNotNull(title.getTypeface());
        // A typeface other than the default was loaded for the title.
        assertFalse(title.getTypeface().equals(Typeface.DEFAULT));
    }

    @Test
    public void onlyTheFirstOpenShowsTheTutorialAndSkipsTheRatingCheck() {
        AudioActivity first = launch();
        // The first open starts the tutorial.
        assertEquals(HelpActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        // The first open writes the first-open flag as false.
        assertFalse(app.getSharedPreferences("app.prefs", 0).getBoolean("first_open", true));
        // The first open leaves OPENS untouched.
        assertEquals(0, app.getSharedPreferences("RATING", 0).getInt("OPENS", 0));

        AudioActivity second = launch();
        assertNull(shadowOf(second).getNextStartedActivity());
        // The second open starts nothing and counts as one open.
        assertEquals(1, app.getSharedPreferences("RATING", 0).getInt("OPENS", 0));
    }

    @Test
    public void rateNowOnTheFifthOpenMarksRatedAndOpensTheStore() {
        AudioActivity activity = openUntilRatingPrompt();
        // Accepting sets HAS_RATED and starts a market: intent for the app's package.
        ShadowDialog.getLatestDialog().findViewById(R.id.yesRateButton).performClick();

        assertTrue(app.getSharedPreferences("RATING", 0).getBoolean("HAS_RATED", false));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.quaririo.earbooster.pro", store.getDataString());
    }

    @Test
    public void noThanksMarksRatedWithoutTheStore() {
        AudioActivity activity = openUntilRatingPrompt();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.noRateButton).performClick();

        // Declining dismisses the dialog and sets HAS_RATED as well, but starts nothing.
        assertFalse(dialog.isShowing());
        assertTrue(app.getSharedPreferences("RATING", 0).getBoolean("HAS_RATED", false));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** The first open shows the tutorial; the fifth open after it asks for a rating. */
    private AudioActivity openUntilRatingPrompt() {
        AudioActivity activity = launch();
        assertEquals(HelpActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        for (int open = 1; open < 5; open++) {
            launch();
            // getShownDialogs covers the whole test, so zero here means none of the earlier
            // launches showed a dialog.
            assertEquals(0, ShadowDialog.getShownDialogs().size());
        }
        activity = launch();
        // Exactly one dialog across all six launches.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        return activity;
    }
}
