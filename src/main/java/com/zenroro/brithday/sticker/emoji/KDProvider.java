package com.zenroro.brithday.sticker.emoji;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import com.zenroro.brithday.sticker.emoji.lovelybean.Bean_Ass;
import com.zenroro.brithday.sticker.emoji.lovelybean.Bean_AssList;

import stickers.whatsapp.common.core.support.util.StickerRepository;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

/**
 * Serves the packs of the pack data file: WhatsApp reads a pack's metadata and stickers here, and
 * the app and WhatsApp open each file from the assets.
 */
public class KDProvider extends ContentProvider {
    /**
     * Match codes for the three URI shapes registered below; any other URI gets
     * UriMatcher.NO_MATCH.
     */
    private static final int METADATA_CODE = 1;
    private static final int STICKERS_CODE = 2;
    private static final int STICKERS_ASSET_CODE = 3;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    // Read from the pack data file on first use
    private List<Bean_Ass> packs;

    static {
        // '*' matches exactly one path segment, so metadata/stickers1 matches and metadata/a/b
        // does not; the asset pattern needs exactly a pack id and a file name.
        MATCHER.addURI(StickerRepository.AUTHORITY, StickerRepository.METADATA + "/*", METADATA_CODE);
        MATCHER.addURI(StickerRepository.AUTHORITY, StickerRepository.STICKERS + "/*", STICKERS_CODE);
        MATCHER.addURI(StickerRepository.AUTHORITY, StickerRepository.STICKERS_ASSET + "/*/*", STICKERS_ASSET_CODE);
    }

    /**
     * Returns true without loading anything, so nothing is read until the first query or file
     * request reaches findPack.
     */
    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * An unknown identifier gives an empty cursor.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // For both accepted query shapes the last segment is the pack id, e.g. metadata/stickers1
        // gives stickers1; the lookup runs before the code is checked.
        int code = MATCHER.match(uri);
        Bean_Ass pack = findPack(uri.getLastPathSegment());
        if (code == METADATA_CODE) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"sticker_pack_identifier", "sticker_pack_name",
                    "sticker_pack_publisher", "sticker_pack_icon"});
            if (pack != null) {
                // trayImageFile is null when the data file names no tray image, and the row then
                // holds null in sticker_pack_icon.
                cursor.addRow(new Object[]{pack.identifier, pack.name, pack.publisher, pack.trayImageFile});
            }
            return cursor;
        } else if (code == STICKERS_CODE) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"sticker_file_name", "sticker_emoji"});
            // A null pack fails the loop condition at once, so an unknown id gives an empty cursor
            // rather than an error.
            for (int i = 0; pack != null && i < pack.getStickers().size(); i++) {
                Bean_AssList sticker = pack.getStickers().get(i);
                // The emojis become one comma-joined string, e.g. [🎂, 🎉] gives "🎂,🎉"; an empty
                // list gives an empty string.
                cursor.addRow(new Object[]{sticker.imageFileName, TextUtils.join(",", sticker.emojis)});
            }
            return cursor;
        }
        // Asset URIs also end here, because their files are served only through openAssetFile.
        throw new IllegalArgumentException("Unknown URI: " + uri);
    }

    /**
     * Opens a file that the identified pack lists; anything else is not found.
     */
    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // For stickers_asset/stickers1/1.webp the segments are [stickers_asset, stickers1,
        // 1.webp], so index 1 is the pack id and index 2 is the file name.
        List<String> segments = uri.getPathSegments();
        Bean_Ass pack = MATCHER.match(uri) == STICKERS_ASSET_CODE ? findPack(segments.get(1)) : null;
        if (pack != null) {
            String fileName = segments.get(2);
            // Only the tray image and the sticker files the pack lists can be opened, even when
            // other files sit in the same asset folder; names must match exactly.
            boolean listed = fileName.equals(pack.trayImageFile);
            for (Bean_AssList sticker : pack.getStickers()) {
                listed |= fileName.equals(sticker.imageFileName);
            }
            try {
                if (listed) {
                    // The asset path is <identifier>/<fileName>. AssetManager.openFd needs the
                    // asset stored uncompressed, and any failure here also ends in the
                    // FileNotFoundException below.
                    return getContext().getAssets().openFd(pack.identifier + "/" + fileName);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        throw new FileNotFoundException("Not found: " + uri);
    }

    /**
     * Synchronized because provider calls can arrive on several binder threads and the lazy load
     * must happen only once. The scan returns the first pack with an equal identifier, or null. If
     * the data file can't be read, the empty list is cached and the file is not read again.
     */
    private synchronized Bean_Ass findPack(String identifier) {
        if (packs == null) {
            packs = StickerRepository.loadPacks(getContext());
        }
        for (Bean_Ass pack : packs) {
            if (pack.identifier.equals(identifier)) {
                return pack;
            }
        }
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * The provider is read-only: insert, delete and update all throw.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
