// Stand-in for WhatsApp, which can't run here. Registered as WhatsApp's whitelist provider, it
// answers whether it holds a pack, and it takes an ENABLE_STICKER_PACK intent the way WhatsApp
// does: it reads the pack from the provider that the intent names and holds it only when all of
// that reads.
package com.whatsapp;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

/**
 * Keeps packs only in memory, so they are lost with this provider instance, whereas WhatsApp keeps
 * the packs it has added.
 */
public class WhatsAppStandIn extends ContentProvider {
    public static final String ACTION_ENABLE_STICKER_PACK = "com.whatsapp.intent.action.ENABLE_STICKER_PACK";
    // "authority/identifier" of each pack held
    private final Set<String> packs = new HashSet<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"result"});
        boolean held = "is_whitelisted".equals(uri.getLastPathSegment())
                && packs.contains(uri.getQueryParameter("authority") + "/" + uri.getQueryParameter("identifier"));
        cursor.addRow(new Object[]{held ? 1 : 0});
        return cursor;
    }

    /**
     * Gives whether the pack is now held.
     */
    public boolean enableStickerPack(Intent intent) {
        String identifier = intent.getStringExtra("sticker_pack_id");
        String authority = intent.getStringExtra("sticker_pack_authority");
        if (!ACTION_ENABLE_STICKER_PACK.equals(intent.getAction()) || identifier == null || authority == null) {
            return false;
        }
        ContentResolver resolver = getContext().getContentResolver();
        Uri base = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(authority).build();
        try (Cursor metadata = resolver.query(base.buildUpon().appendPath("metadata").appendPath(identifier).build(), null, null, null, null);
             Cursor stickers = resolver.query(base.buildUpon().appendPath("stickers").appendPath(identifier).build(), null, null, null, null)) {
            if (metadata == null || !metadata.moveToFirst() || stickers == null || !stickers.moveToFirst()
                    || !identifier.equals(metadata.getString(metadata.getColumnIndexOrThrow("sticker_pack_identifier")))) {
                return false;
            }
            readFile(resolver, base, identifier, metadata.getString(metadata.getColumnIndexOrThrow("sticker_pack_icon")));
            do {
                readFile(resolver, base, identifier, stickers.getString(stickers.getColumnIndexOrThrow("sticker_file_name")));
            } while (stickers.moveToNext());
        } catch (IOException | IllegalArgumentException e) {
            return false;
        }
        packs.add(authority + "/" + identifier);
        return true;
    }

    private static void readFile(ContentResolver resolver, Uri base, String identifier, String fileName) throws IOException {
        Uri uri = base.buildUpon().appendPath("stickers_asset").appendPath(identifier).appendPath(fileName).build();
        try (InputStream in = resolver.openInputStream(uri)) {
            // Only checks that one byte can be read; WhatsApp also checks each sticker file's
            // format and size, and this code does not.
            if (in == null || in.read() < 0) {
                throw new IOException("empty " + uri);
            }
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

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
