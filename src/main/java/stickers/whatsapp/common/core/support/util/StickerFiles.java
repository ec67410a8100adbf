/*
 * Copies pack files into the app's cache so they can be shared through FileProvider, and builds
 * the send intent. createShareFile reads the bytes through KDProvider's asset URI, so only files
 * the pack lists can be copied. shareFile gives the receiving app read access to the copy.
 */
package stickers.whatsapp.common.core.support.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The files that the share screen hands on, kept where the app's FileProvider serves them.
 */
public class StickerFiles {

    /**
     * Copies a pack's stored file into the share folder. Gives null when it can't be copied.
     */
    public static File createShareFile(Context context, String packId, String fileName) {
        File dir = new File(context.getCacheDir(), "share");
        dir.mkdirs();
        // The same file name from any pack maps to one path, so a later copy overwrites an earlier
        // one.
        File file = new File(dir, fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The bytes come through the provider, so a file the pack does not list fails here
            // just like a missing one.
            out.write(StickerRepository.loadImageBytes(packId, fileName, context.getContentResolver()));
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getGifDirectory(Context context) {
        File dir = new File(context.getCacheDir(), "gif");
        dir.mkdirs();
        return dir.getPath();
    }

    public static void shareFile(File file, Activity activity) {
        // The authority is <package>.fileprovider, and the file must lie under a path that
        // provider is configured for, or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        // FileProvider derives the MIME type from the file extension, e.g. image/gif for .gif.
        intent.setType(activity.getContentResolver().getType(uri));
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, "Share"));
    }
}
