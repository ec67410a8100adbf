/*
 * Robolectric tests of the splash screen. One test polls the skip label until the activity
 * finishes, then checks that it showed each countdown value once, in order, before starting
 * HomeActivity. The other checks that back sends the user to the launcher while the splash keeps
 * running.
 */
package com.zenroro.brithday.sticker.emoji.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.zenroro.brithday.sticker.emoji.R;
import com.zenroro.brithday.sticker.emoji.Waiting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void countsDownThenOpensHome() throws Exception {
        StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
        TextView skip = splash.findViewById(R.id.time);
        // Records a label only when it differs from the last one seen, so each value appears once
        // however often the poll runs.
        List<String> seen = new ArrayList<>();
        Waiting.until(() -> {
            String text = skip.getText().toString();
            if (seen.isEmpty() || !seen.get(seen.size() - 1).equals(text)) {
                seen.add(text);
            }
            return splash.isFinishing();
        });
        // Five labels, 3 down to -1, must appear in order before the activity finishes; a
        // countdown that stopped at 0 would fail here.
        assertEquals(Arrays.asList("Skip: 3s", "Skip: 2s", "Skip: 1s", "Skip: 0s", "Skip: -1s"), seen);
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backGoesToTheLauncher() {
        StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
        splash.onBackPressed();
        // Back starts a MAIN intent with the HOME category instead of finishing, which the check
        // on isFinishing confirms.
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(splash.isFinishing());
    }
}
