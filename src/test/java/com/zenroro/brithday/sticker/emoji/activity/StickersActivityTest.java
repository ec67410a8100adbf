/*
 * Robolectric tests of the sticker pack screen, opened on the sixth loaded pack, stickers1 named
 * Birthday Stickers. One test checks the header, tray icon, the three grid cells and the help and
 * back buttons. Another runs the add flow against WhatsAppStandIn and a fake installed WhatsApp
 * package, and a third covers the toast shown when no WhatsApp is installed. The last checks that
 * DelayedAnimationBackend lengthens only the last frame. open() is also used by ShareActivityTest
 * to reach a populated grid.
 */
package com.zenroro.brithday.sticker.emoji.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.fresco.animation.backend.AnimationBackend;
import com.facebook.fresco.animation.backend.AnimationBackendDelegate;
import com.whatsapp.WhatsAppStandIn;
import com.zenroro.brithday.sticker.emoji.R;
import com.zenroro.brithday.sticker.emoji.Waiting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stickers.whatsapp.common.core.support.animation.DelayedAnimationBackend;
import stickers.whatsapp.common.core.support.util.AppConstants;
import stickers.whatsapp.common.core.support.util.StickerRepository;

@RunWith(RobolectricTestRunner.class)
public class StickersActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    static ActivityController<StickersActivity> controller() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, StickersActivity.class)
                .putExtra(AppConstants.EXTRA_STICKER_PACK, StickerRepository.loadPacks(context).get(5));
        return Robolectric.buildActivity(StickersActivity.class, intent).setup().visible();
    }

    static StickersActivity open() {
        return controller().get();
    }

    @Test
    public void showsThePackWithHelpAndBack() throws Exception {
        StickersActivity stickers = open();
        assertEquals("Dynamic Sticker", ((TextView) stickers.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals("Birthday Stickers", ((TextView) stickers.findViewById(R.id.pack_name)).getText().toString());
        assertEquals("3", ((TextView) stickers.findViewById(R.id.sticker_count)).getText().toString());
        assertEquals(96, ((ImageView) stickers.findViewById(R.id.tray_image)).getDrawable().getIntrinsicWidth());
        // Grid cells appear after setup, so the test waits for all three before reading their
        // controllers.
        Waiting.until(() -> stickers.stickerGrid.getChildCount() == 3);
        for (int i = 0; i < 3; i++) {
            // The controller's text includes its image URI, so cell i must point at asset i + 1:
            // cell 0 at stickers1/1.webp.
            String controller = String.valueOf(((com.facebook.drawee.view.SimpleDraweeView) stickers.stickerGrid
                    .getChildAt(i).findViewById(R.id.tray_image)).getController());
            assertTrue(controller, controller.contains(StickerRepository.getAssetUri("stickers1", (i + 1) + ".webp").toString()));
        }

        stickers.findViewById(R.id.help).performClick();
        Intent help = shadowOf(stickers).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals(Uri.parse(stickers.helpUrl), help.getData());
        stickers.findViewById(R.id.back).performClick();
        assertTrue(stickers.isFinishing());
    }

    @Test
    public void addsThePackThroughWhatsAppThenOpensIt() throws Exception {
        // Registers the provider under WhatsApp's whitelist authority, so the activity's
        // is_whitelisted queries reach it and see only packs it has enabled.
        WhatsAppStandIn whatsApp = Robolectric.setupContentProvider(WhatsAppStandIn.class,
                "com.whatsapp.provider.sticker_whitelist_check");
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = StickerRepository.WHATSAPP_PACKAGE_NAME;
        // A package with WhatsApp's name plus a launcher activity makes the app treat WhatsApp as
        // installed, and later gives the open button an activity to resolve.
        shadowOf(context.getPackageManager()).installPackage(packageInfo);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = packageInfo.packageName;
        launcher.activityInfo.name = "com.whatsapp.Main";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageInfo.packageName), launcher);

        ActivityController<StickersActivity> controller = controller();
        StickersActivity stickers = controller.get();
        // The add button shows only after the activity's check finds the pack not yet added, so
        // the click waits for it.
        Waiting.until(() -> stickers.addToWhatsAppLayout.getVisibility() == View.VISIBLE);
        stickers.addToWhatsAppLayout.performClick();
        // The add goes out through startActivityForResult as a chooser whose EXTRA_INTENT holds
        // the ENABLE_STICKER_PACK intent.
        Intent add = shadowOf(stickers).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", add.getAction());
        assertEquals("stickers1", add.getStringExtra("sticker_pack_id"));
        assertEquals("com.zenroro.brithday.sticker.emoji.KDProvider", add.getStringExtra("sticker_pack_authority"));
        assertEquals("Birthday Stickers", add.getStringExtra("sticker_pack_name"));
        // The provider reads the metadata, the tray icon and every sticker file through the
        // authority in the intent, and holds the pack only when all of them read, so true proves
        // that the app's own provider serves the pack.
        assertTrue(whatsApp.enableStickerPack(add));

        // Pausing and resuming makes the activity check again; it now finds the pack whitelisted
        // and swaps the add button for the open button.
        controller.pause().resume();
        Waiting.until(() -> stickers.openWhatsAppView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, stickers.addToWhatsAppLayout.getVisibility());
        stickers.openWhatsAppView.performClick();
        assertEquals("com.whatsapp", shadowOf(stickers).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void withoutWhatsAppAddOnlyToasts() throws Exception {
        StickersActivity stickers = open();
        // No WhatsApp package is installed in this test, so the click has no target to start.
        stickers.addToWhatsAppLayout.performClick();
        assertEquals("No Apps Do This", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(stickers).getNextStartedActivity());
        // Waits for the add check to finish, so the button states below are final and not the
        // layout defaults.
        Waiting.until(() -> stickers.checkAddedTask.getStatus() == android.os.AsyncTask.Status.FINISHED);
        assertEquals(View.VISIBLE, stickers.addToWhatsAppLayout.getVisibility());
        assertEquals(View.GONE, stickers.openWhatsAppView.getVisibility());
    }

    @Test
    public void delayedBackendHoldsOnlyTheLastFrame() {
        // Only the frame count and duration are overridden, giving three frames of 100 ms each.
        AnimationBackend backend = new AnimationBackendDelegate<AnimationBackend>(null) {
            public int getFrameCount() {
                return 3;
            }

            public int getFrameDurationMs(int frameNumber) {
                return 100;
            }
        };
        DelayedAnimationBackend delayed = new DelayedAnimationBackend(backend, 1000);
        assertEquals(100, delayed.getFrameDurationMs(0));
        assertEquals(100, delayed.getFrameDurationMs(1));
        // The 1000 ms delay goes to the last frame only: frame 2 lasts 100 + 1000 = 1100 ms, while
        // frames 0 and 1 keep 100.
        assertEquals(1100, delayed.getFrameDurationMs(2));
    }
}
