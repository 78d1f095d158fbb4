/*
 * Drives the tutorial activity by clicking each scene's Next button, checking that the expected
 * scene fragment fills the content area and that the activity finishes only after the fifth click.
 */
package com.quaririo.earbooster;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import app.fragment.Scene1Fragment;
import app.fragment.Scene2Fragment;
import app.fragment.Scene3Fragment;
import app.fragment.Scene4Fragment;
import app.fragment.Scene5Fragment;

import com.quaririo.earbooster.pro.R;
import com.quaririo.earbooster.ui.activities.HelpActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The tutorial's five scenes, Next moving on, closing after the fifth. */
public class TutorialTest extends AppHost {

    @Test
    public void nextWalksThroughFiveScenesAndCloses() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        Class<?>[] scenes = {Scene1Fragment.class, Scene2Fragment.class, Scene3Fragment.class, Scene4Fragment.class, Scene5Fragment.class};
        for (Class<?> scene : scenes) {
            // Idle runs before each lookup so the scene swapped in by the previous click is in
            // place.
            idle();
            Fragment shown = help.getSupportFragmentManager().findFragmentById(android.R.id.content);
            assertTrue(scene.isInstance(shown));
            // The activity must stay open while any scene is showing; only the final click may
            // finish it.
            assertFalse(help.isFinishing());
            shown.getView().findViewById(R.id.btn_next).performClick();
        }
        assertTrue(help.isFinishing());
    }
}
