/*
 * Robolectric tests of HomeActivity's pack buttons. Each test starts the activity, waits until
 * home.list holds six packs, clicks a view, then reads the intent that the shadow recorded as next
 * started. Five views must open GifActivity with packs gif1 to gif5 in order, and the sticker
 * view's intent must build a StickersActivity that shows Birthday Stickers. Clicks made while the
 * list is empty or null must start nothing.
 */
package com.zenroro.brithday.sticker.emoji.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.zenroro.brithday.sticker.emoji.R;
import com.zenroro.brithday.sticker.emoji.Waiting;
import com.zenroro.brithday.sticker.emoji.lovelybean.Bean_Ass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stickers.whatsapp.common.core.support.util.AppConstants;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Starts home, waits for its packs and taps the view that opens the pack.
     */
    static Intent tap(HomeActivity home, int viewId) throws Exception {
        // Polls until list holds six packs before clicking; getNextStartedActivity then takes the
        // one activity this click started off the shadow's queue, so each loop pass sees only its
        // own intent.
        Waiting.until(() -> home.list != null && home.list.size() == 6);
        home.findViewById(viewId).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    static HomeActivity startHome() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @Test
    public void eachViewOpensItsPack() throws Exception {
        HomeActivity home = startHome();
        int[] gifViews = {R.id.video_view, R.id.avatar_gif, R.id.gif_pack_2, R.id.gif_pack_3, R.id.cosplay_gif};
        for (int i = 0; i < gifViews.length; i++) {
            Intent intent = tap(home, gifViews[i]);
            assertEquals(GifActivity.class.getName(), intent.getComponent().getClassName());
            // Index i maps to identifier "gif" + (i + 1): for example R.id.gif_pack_2 sits at i =
            // 2 and must carry the pack gif3.
            assertEquals("gif" + (i + 1), ((Bean_Ass) intent.getParcelableExtra(AppConstants.EXTRA_GIF_PACK)).identifier);
        }
        Intent intent = tap(home, R.id.sticker_pack);
        // Builds the sticker screen from the very intent the click produced, so the shown name
        // proves that its extras carry the Birthday Stickers pack.
        StickersActivity stickers = Robolectric.buildActivity(StickersActivity.class, intent).setup().get();
        assertEquals("Birthday Stickers", ((TextView) stickers.findViewById(R.id.pack_name)).getText().toString());
    }

    @Test
    public void tapBeforePacksLoadOpensNothing() {
        HomeActivity home = startHome();
        // Covers both an empty list and a null one; the single null check at the end covers both
        // clicks, because neither may queue an activity.
        home.setPacks(new ArrayList<>());
        home.findViewById(R.id.video_view).performClick();
        home.setPacks(null);
        home.findViewById(R.id.sticker_pack).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
