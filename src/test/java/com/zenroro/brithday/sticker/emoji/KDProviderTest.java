/*
 * Runs KDProvider under Robolectric against the real assets and contents.json. It queries metadata
 * and sticker rows by URI, reads each listed file back through the provider and compares the bytes
 * with the asset, and checks that unknown packs give empty cursors while unlisted files are
 * refused. The expected names and counts are those of pack stickers1 in the data file.
 */
package com.zenroro.brithday.sticker.emoji;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stickers.whatsapp.common.core.support.util.StickerRepository;

import java.io.FileNotFoundException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class KDProviderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();

    private Cursor query(String path) {
        return resolver.query(Uri.parse("content://" + StickerRepository.AUTHORITY + "/" + path), null, null, null, null);
    }

    @Test
    public void answersMetadataStickersAndFiles() throws Exception {
        Cursor metadata = query("metadata/stickers1");
        metadata.moveToFirst();
        assertEquals("stickers1", metadata.getString(metadata.getColumnIndexOrThrow("sticker_pack_identifier")));
        assertEquals("Birthday Stickers", metadata.getString(metadata.getColumnIndexOrThrow("sticker_pack_name")));
        assertEquals("Zenroro", metadata.getString(metadata.getColumnIndexOrThrow("sticker_pack_publisher")));
        assertEquals("tray.png", metadata.getString(metadata.getColumnIndexOrThrow("sticker_pack_icon")));

        Cursor stickers = query("stickers/stickers1");
        assertEquals(3, stickers.getCount());
        stickers.moveToFirst();
        assertEquals("1.webp", stickers.getString(stickers.getColumnIndexOrThrow("sticker_file_name")));
        // Checks the comma join of the first sticker's two emojis.
        assertEquals("🎂,🎉", stickers.getString(stickers.getColumnIndexOrThrow("sticker_emoji")));

        // The tray image goes through the same listed-file check as the stickers.
        for (String file : new String[]{"tray.png", "1.webp", "2.webp", "3.webp"}) {
            try (InputStream asset = context.getAssets().open("stickers1/" + file)) {
                assertArrayEquals(file, asset.readAllBytes(),
                        StickerRepository.loadImageBytes("stickers1", file, resolver));
            }
        }
    }

    @Test
    public void unknownPackHasNoRowsAndUnknownFileIsNotFound() {
        assertEquals(0, query("metadata/nothing").getCount());
        assertEquals(0, query("stickers/nothing").getCount());
        // 4.webp is not listed in stickers1 and 1.webp is expected to be unlisted in gif1, so both
        // must fail with FileNotFoundException.
        assertThrows(FileNotFoundException.class, () -> StickerRepository.loadImageBytes("stickers1", "4.webp", resolver));
        assertThrows(FileNotFoundException.class, () -> StickerRepository.loadImageBytes("gif1", "1.webp", resolver));
    }
}
