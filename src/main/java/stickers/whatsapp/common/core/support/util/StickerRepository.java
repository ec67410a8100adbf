/*
 * Parses contents.json from the assets into pack objects, builds content URIs for the provider's
 * asset path, and reads file bytes back through those URIs. It also checks WhatsApp and WhatsApp
 * Business for installed state and pack presence. The path constants here are shared with
 * KDProvider's URI matcher, so a renamed path changes both sides together. Presence checks query
 * each installed app's whitelist provider, and isStickerPackAdded combines the two answers.
 */
package stickers.whatsapp.common.core.support.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

import com.zenroro.brithday.sticker.emoji.lovelybean.Bean_Ass;
import com.zenroro.brithday.sticker.emoji.lovelybean.Bean_AssList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the packs from the pack data file, gives the provider uri of each file, and asks WhatsApp
 * whether a pack is added.
 */
public class StickerRepository {
    /**
     * Must equal the authority KDProvider is registered under; the whitelist query also sends it
     * alongside the pack id.
     */
    public static final String AUTHORITY = "com.zenroro.brithday.sticker.emoji.KDProvider";
    /**
     * Expected shape: {"sticker_packs": [{"identifier", "name", "publisher", optional
     * "tray_image_file", "stickers": [{"image_file", optional "emojis"}]}]}.
     */
    public static final String CONTENTS_FILE = "contents.json";
    public static final String METADATA = "metadata";
    public static final String STICKERS = "stickers";
    public static final String STICKERS_ASSET = "stickers_asset";

    public static final String EXTRA_STICKER_PACK_DATA = "sticker_pack_data";
    public static final String EXTRA_STICKER_POSITION = "sticker_position";
    // The add intent's extras, as WhatsApp reads them
    public static final String EXTRA_STICKER_PACK_ID = "sticker_pack_id";
    public static final String EXTRA_STICKER_PACK_AUTHORITY = "sticker_pack_authority";
    public static final String EXTRA_STICKER_PACK_NAME = "sticker_pack_name";

    public static final String WHATSAPP_PACKAGE_NAME = "com.whatsapp";
    public static final String WHATSAPP_BUSINESS_PACKAGE_NAME = "com.whatsapp.w4b";

    /**
     * Gives an empty list when the data file is missing or can't be read.
     */
    public static ArrayList<Bean_Ass> loadPacks(Context context) {
        ArrayList<Bean_Ass> packs = new ArrayList<>();
        try (InputStream in = context.getAssets().open(CONTENTS_FILE)) {
            // Decodes the whole file as UTF-8 so the emoji strings come through intact.
            JSONArray packArray = new JSONObject(new String(readBytes(in), "UTF-8")).getJSONArray("sticker_packs");
            for (int i = 0; i < packArray.length(); i++) {
                JSONObject packJson = packArray.getJSONObject(i);
                Bean_Ass pack = new Bean_Ass(packJson.getString("identifier"), packJson.getString("name"),
                        packJson.getString("publisher"), packJson.optString("tray_image_file", null));
                JSONArray stickerArray = packJson.getJSONArray("stickers");
                for (int j = 0; j < stickerArray.length(); j++) {
                    JSONObject stickerJson = stickerArray.getJSONObject(j);
                    List<String> emojis = new ArrayList<>();
                    // A sticker without an emojis array gets an empty list.
                    JSONArray emojiArray = stickerJson.optJSONArray("emojis");
                    for (int k = 0; emojiArray != null && k < emojiArray.length(); k++) {
                        emojis.add(emojiArray.getString(k));
                    }
                    pack.getStickers().add(new Bean_AssList(stickerJson.getString("image_file"), emojis));
                }
                packs.add(pack);
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            // One bad pack empties the whole result, so callers never see a partly parsed list.
            packs.clear();
        }
        return packs;
    }

    public static Uri getAssetUri(String identifier, String fileName) {
        return new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(AUTHORITY)
                .appendPath(STICKERS_ASSET).appendPath(identifier).appendPath(fileName).build();
    }

    public static byte[] loadImageBytes(String packId, String fileName, ContentResolver contentResolver) throws IOException {
        // Resolves to KDProvider.openAssetFile, which throws FileNotFoundException for unknown
        // packs and unlisted files.
        try (InputStream in = contentResolver.openInputStream(getAssetUri(packId, fileName))) {
            // openInputStream may return null, and that case becomes an IOException too.
            if (in == null) {
                throw new IOException("cannot open " + fileName);
            }
            return readBytes(in);
        }
    }

    static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Reads 8 KiB at a time until read returns -1 at the end of the stream.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static boolean isWhatsAppInstalled(PackageManager packageManager) {
        return isPackageInstalled(WHATSAPP_PACKAGE_NAME, packageManager);
    }

    public static boolean isWhatsAppBusinessInstalled(PackageManager packageManager) {
        return isPackageInstalled(WHATSAPP_BUSINESS_PACKAGE_NAME, packageManager);
    }

    static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            // A disabled app counts as not installed; NameNotFoundException means the app is
            // absent.
            return packageManager.getApplicationInfo(packageName, 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isAddedToWhatsApp(Context context, String identifier) {
        return isWhitelisted(context, identifier, WHATSAPP_PACKAGE_NAME);
    }

    public static boolean isAddedToWhatsAppBusiness(Context context, String identifier) {
        return isWhitelisted(context, identifier, WHATSAPP_BUSINESS_PACKAGE_NAME);
    }

    /**
     * True when every installed WhatsApp holds the pack; false when none is installed.
     */
    public static boolean isStickerPackAdded(Context context, String identifier) {
        boolean whatsApp = isWhatsAppInstalled(context.getPackageManager());
        boolean business = isWhatsAppBusinessInstalled(context.getPackageManager());
        // e.g. with only WhatsApp installed and holding the pack this gives true; with both
        // installed but the pack in only one it gives false.
        return (whatsApp || business)
                && (!whatsApp || isAddedToWhatsApp(context, identifier))
                && (!business || isAddedToWhatsAppBusiness(context, identifier));
    }

    /**
     * Asks that app's whitelist provider. False when the app is missing or does not answer.
     */
    static boolean isWhitelisted(Context context, String identifier, String whatsAppPackage) {
        // Skips the query when the app is missing or disabled.
        if (!isPackageInstalled(whatsAppPackage, context.getPackageManager())) {
            return false;
        }
        Uri uri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
                .authority(whatsAppPackage + ".provider.sticker_whitelist_check").appendPath("is_whitelisted")
                .appendQueryParameter("authority", AUTHORITY).appendQueryParameter("identifier", identifier).build();
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            // The first row's result column must be exactly 1; a missing column throws
            // IllegalArgumentException from getColumnIndexOrThrow.
            return cursor != null && cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndexOrThrow("result")) == 1;
        }
    }
}
