/*
 * Opens each gif pack from the home screen and checks GifActivity's title, its three grid cells
 * and the Glide request each cell holds. It also checks the share intent a tap sends, and that
 * back finishes the screen. The two tapped home views lead to packs gif1 and gif2, in that order.
 */
package com.zenroro.brithday.sticker.emoji.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenroro.brithday.sticker.emoji.R;
import com.zenroro.brithday.sticker.emoji.lovelybean.Bean_Ass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stickers.whatsapp.common.core.support.util.AppConstants;
import stickers.whatsapp.common.core.support.util.StickerRepository;

@RunWith(RobolectricTestRunner.class)
public class GifActivityTest {

    @Test
    public void showsThePackAndOpensShareOnATap() throws Exception {
        HomeActivity home = HomeActivityTest.startHome();
        String[] names = {"Birthday Cakes", "Party Time"};
        int[] views = {R.id.video_view, R.id.avatar_gif};
        for (int p = 0; p < views.length; p++) {
            ActivityController<GifActivity> controller = Robolectric.buildActivity(GifActivity.class,
                    HomeActivityTest.tap(home, views[p])).setup().visible();
            GifActivity gifs = controller.get();
            assertEquals(names[p], ((TextView) gifs.findViewById(R.id.toolbar_title)).getText().toString());
            RecyclerView grid = gifs.gifGrid;
            assertEquals(3, grid.getChildCount());
            for (int i = 0; i < 3; i++) {
                // Glide stores its request as a tag on the target view, and the request's text
                // names the model, here the provider URI of gif<p+1>/<i+1>.gif.
                Object request = grid.getChildAt(i).findViewById(R.id.gif_image)
                        .getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
                assertTrue(String.valueOf(request), String.valueOf(request).contains(
                        "model=" + StickerRepository.getAssetUri("gif" + (p + 1), (i + 1) + ".gif")));
            }

            // Tapping the second cell must send position 1 and the pack itself, with no view type.
            grid.getChildAt(1).performClick();
            Intent share = shadowOf(gifs).getNextStartedActivity();
            assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
            assertEquals("gif" + (p + 1), ((Bean_Ass) share.getParcelableExtra(StickerRepository.EXTRA_STICKER_PACK_DATA)).identifier);
            assertEquals(1, share.getIntExtra(StickerRepository.EXTRA_STICKER_POSITION, -1));
            assertFalse(share.hasExtra(AppConstants.EXTRA_VIEW_TYPE));

            // Back must finish the screen rather than start another.
            gifs.findViewById(R.id.back).performClick();
            assertTrue(gifs.isFinishing());
        }
    }
}
