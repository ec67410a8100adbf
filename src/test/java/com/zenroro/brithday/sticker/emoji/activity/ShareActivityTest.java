/*
 * Robolectric tests of ShareActivity's share button, which puts a GIF under the cache directory
 * and hands it out as a content URI in an ACTION_SEND that a chooser wraps. The tests read that
 * GIF back through the content resolver and javax.imageio and check its frame count, delay and
 * pixels. A sticker's animated WebP is rebuilt frame by frame, while a GIF pack's stored file is
 * sent byte for byte. Every test first clears FileProvider's static root cache, and a denied
 * permission must start no share.
 */
package com.zenroro.brithday.sticker.emoji.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.zenroro.brithday.sticker.emoji.R;
import com.zenroro.brithday.sticker.emoji.Waiting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stickers.whatsapp.common.core.support.util.StickerRepository;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    // FileProvider keeps each authority's roots in a static map, which outlives a test's cache dir
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // Depends on FileProvider's private field name: if it is renamed, getDeclaredField throws
        // NoSuchFieldException and every test fails in setup.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    static ShareActivity open(Intent intent) {
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().visible().get();
    }

    /**
     * Taps share and gives the stream of the ACTION_SEND that the chooser wraps.
     */
    static Uri share(ShareActivity share) {
        // Granting both storage permissions first makes the click go straight to sharing; without
        // them it opens the permission request instead, as deniedPermissionSharesNothingAndAsks
        // shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        share.findViewById(R.id.share).performClick();
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Without the read grant, the receiving app could not open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("image/gif", send.getType());
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    @Test
    public void stickerSharesAGifBuiltFromItsFrames() throws Exception {
        StickersActivity stickers = StickersActivityTest.open();
        // Waits for all three stickers in the grid, so the click on child 1 picks the second
        // sticker, which the title shows as 2 / 3.
        Waiting.until(() -> stickers.stickerGrid.getChildCount() == 3);
        stickers.stickerGrid.getChildAt(1).performClick();
        // Replays the intent that StickersActivity started into a real ShareActivity, so its
        // extras are the ones under test.
        ShareActivity share = open(shadowOf(stickers).getNextStartedActivity());
        assertEquals("2 / 3", ((TextView) share.findViewById(R.id.page_title)).getText().toString());

        Uri gif = share(share);
        // The URI's last segment is the file name inside cacheDir/gif, so the GIF must exist on
        // disk as well as through the provider.
        assertTrue(new File(share.getCacheDir(), "gif/" + gif.getLastPathSegment()).isFile());
        try (InputStream in = context.getContentResolver().openInputStream(gif);
             ImageInputStream stream = ImageIO.createImageInputStream(in)) {
            ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
            reader.setInput(stream);
            // getNumImages(true) scans the whole stream and counts every frame written: two for
            // this sticker.
            assertEquals(2, reader.getNumImages(true));
            IIOMetadataNode control = (IIOMetadataNode) ((IIOMetadataNode) reader.getImageMetadata(0)
                    .getAsTree("javax_imageio_gif_image_1.0")).getElementsByTagName("GraphicControlExtension").item(0);
            // GIF delays are in hundredths of a second, so 50 means 500 ms per frame.
            assertEquals("50", control.getAttribute("delayTime"));
            // Frame 0 is a green square at 106-405, frame 1 a yellow one at 150-449 that replaces it
            assertEquals(0xFF00FF00, reader.read(0).getRGB(120, 120));
            // ">>> 24" keeps only the alpha byte; 0 means transparent, so frame 0 leaves 420,420
            // clear because that point lies outside 106-405.
            assertEquals(0, reader.read(0).getRGB(420, 420) >>> 24);
            assertEquals(0, reader.read(1).getRGB(120, 120) >>> 24);
            assertEquals(0xFFFFFF00, reader.read(1).getRGB(420, 420));
            // Each GIF frame spans the full 512 px canvas, not just the WebP frame's 300 px square
            // (150-449).
            assertEquals(512, reader.getWidth(1));
        }
    }

    @Test
    public void partialFramesKeepTheRestOfThePicture() throws Exception {
        // Registers the test resource as the content behind the asset URI, so buildGif reads
        // partial.webp instead of the packaged sticker.
        shadowOf(context.getContentResolver()).registerInputStream(StickerRepository.getAssetUri("stickers1", "1.webp"),
                getClass().getResourceAsStream("/partial.webp"));
        // Calls buildGif on a bare ShareActivity that was never created and passes the application
        // context explicitly.
        File gif = new ShareActivity().buildGif("stickers1", "1.webp", context);
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        try (ImageInputStream stream = ImageIO.createImageInputStream(gif)) {
            reader.setInput(stream);
            // A red canvas; a green 64 px square at 0,0 that replaces its region and is disposed
            // after; a blue one at 128,128 that blends
            assertEquals(0xFF00FF00, reader.read(1).getRGB(10, 10));
            assertEquals(0xFFFF0000, reader.read(1).getRGB(300, 300));
            // Disposal makes the green region transparent in frame 2, yet red stays at 300,300, so
            // each GIF frame holds the whole composed picture and not only what changed.
            assertEquals(0, reader.read(2).getRGB(10, 10) >>> 24);
            // 150,150 lies inside the blue square, which spans 128 to 191 on each axis.
            assertEquals(0xFF0000FF, reader.read(2).getRGB(150, 150));
            assertEquals(0xFFFF0000, reader.read(2).getRGB(300, 300));
        }
    }

    @Test
    public void gifPackSharesTheStoredFile() throws Exception {
        Intent intent = new Intent(context, ShareActivity.class)
                .putExtra(StickerRepository.EXTRA_STICKER_PACK_DATA, StickerRepository.loadPacks(context).get(3))
                .putExtra(StickerRepository.EXTRA_STICKER_POSITION, 2);
        ShareActivity share = open(intent);
        assertEquals("3 / 3", ((TextView) share.findViewById(R.id.page_title)).getText().toString());
        try (InputStream sent = context.getContentResolver().openInputStream(share(share));
             InputStream stored = context.getAssets().open("gif4/3.gif")) {
            // Equal bytes show that a stored GIF is sent unchanged, not re-encoded.
            assertArrayEquals(stored.readAllBytes(), sent.readAllBytes());
        }
    }

    @Test
    public void deniedPermissionSharesNothingAndAsks() {
        Intent intent = new Intent(context, ShareActivity.class)
                .putExtra(StickerRepository.EXTRA_STICKER_PACK_DATA, StickerRepository.loadPacks(context).get(0));
        ShareActivity share = open(intent);
        share.findViewById(R.id.share).performClick();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(share).getNextStartedActivity().getAction());
        assertEquals(1111, shadowOf(share).getLastRequestedPermission().requestCode);
        // Feeds back one grant and one denial under the same request code; a single denial is
        // enough to start no share.
        share.onRequestPermissionsResult(1111, share.permissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(share).getNextStartedActivity());
        share.findViewById(R.id.back).performClick();
        assertTrue(share.isFinishing());
    }
}
