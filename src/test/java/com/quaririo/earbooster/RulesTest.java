/*
 * Checks two rules the screens do not reach on their own: the rating prompt appears on every fifth
 * call until marked rated, and a HertzBar given an out-of-range default selects its first value.
 */
package com.quaririo.earbooster;

import static org.junit.Assert.assertEquals;

import android.widget.SeekBar;
import android.widget.TextView;

import app.support.RatingPrefs;

import com.quaririo.earbooster.pro.R;
import com.quaririo.earbooster.ui.customviews.HertzBar;

import org.junit.Test;

/** Rules that the screens do not reach on their own: the rating cycle, the sample-rate default. */
public class RulesTest extends AppHost {

    @Test
    public void ratingPromptComesEveryFifthOpenUntilRated() {
        RatingPrefs rating = RatingPrefs.getInstance(app);
        StringBuilder prompts = new StringBuilder();
        // Each call counts as one open, so the prompts land at positions five and ten.
        for (int open = 1; open <= 10; open++) {
            prompts.append(rating.shouldPromptRating() ? 'P' : '.');
        }
        rating.markRated();
        for (int open = 11; open <= 15; open++) {
            prompts.append(rating.shouldPromptRating() ? 'P' : '.');
        }
        // After markRated, open fifteen stays silent even though it is a fifth.
        assertEquals("....P....P.....", prompts.toString());
    }

    @Test
    public void hertzBarDefaultPastTheEndFallsBackToTheFirstValue() {
        HertzBar bar = new HertzBar(launch());
        // Index 7 is past the three values, so the bar falls back to index 0, shown as 8000 Hz.
        bar.setValues(new int[]{8000, 16000, 22050}, 7);
        assertEquals(0, ((SeekBar) bar.findViewById(R.id.sb_hertz)).getProgress());
        assertEquals("8000 Hz", ((TextView) bar.findViewById(R.id.tv_title)).getText().toString());
    }
}
