/*
 * Plain constants with no logic; the sending screen and the receiving screen must use the same key
 * for each extra.
 */
package stickers.whatsapp.common.core.support.util;

/**
 * Intent extras, share types and the ad unit that the screens share.
 */
public class AppConstants {
    public static final String EXTRA_GIF_PACK = "gif_pack";
    public static final String EXTRA_STICKER_PACK = "sticker_pack";
    public static final String EXTRA_VIEW_TYPE = "view_type";
    // Share the stored file as it is
    public static final int DEFAULT_SHARE_TYPE = 1;
    // Share a GIF built from the sticker's animated WebP
    public static final int VIEW_TYPE_STICKERS = 2;
    public static final String INTERSTITIAL_AD_UNIT_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
}
