/*
 * Shows one sticker pack in a carousel that starts at the sticker the caller chose, and shares the
 * sticker currently in view. The caller's intent supplies the pack, the starting position and a
 * share type, and scrolling updates imageName and the page counter. On Android 6.0 and newer the
 * share button first checks storage permissions, requesting them if needed and resuming in
 * onRequestPermissionsResult. shareImage then gets a file, either from StickerFiles for type 1 or
 * by re-encoding the animated WebP as a GIF for type 2, and passes it to StickerFiles.shareFile.
 */
package com.zenroro.brithday.sticker.emoji.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.animated.webp.WebPFrame;
import com.facebook.animated.webp.WebPImage;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.zenroro.brithday.sticker.emoji.R;
import com.zenroro.brithday.sticker.emoji.lovelyadapter.ImageAdapter;
import com.zenroro.brithday.sticker.emoji.lovelybean.Bean_Ass;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnPageChangeListener;

import stickers.whatsapp.common.core.support.util.AppConstants;
import stickers.whatsapp.common.core.support.util.GifEncoder;
import stickers.whatsapp.common.core.support.util.StickerFiles;
import stickers.whatsapp.common.core.support.util.StickerRepository;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ShareActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Read from the intent in initBanner and not assigned anywhere else; the scroll listener
     * indexes its sticker list.
     */
    public Bean_Ass pack;
    public String packId;
    /**
     * File name of the sticker in view: set first from the intent position, then on every scroll,
     * and read by shareImage.
     */
    public String imageName;
    public int position;
    /**
     * 1 shares a file made by StickerFiles and 2 builds a GIF; any other value makes shareImage do
     * nothing.
     */
    public int shareType;
    public Banner banner;
    public TextView titleView;
    public AdManagerAdView adView;

    public final void loadBannerAd() {
        adView = findViewById(R.id.ad_view);
        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
        // Full screen width by 110 dp tall.
        adView.setAdSizes(new AdSize(AdSize.FULL_WIDTH, 110));
        adView.loadAd(adRequest);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        loadBannerAd();
        initViews();
    }

    public final void initBanner() {
        // An intent without the pack extra leaves pack null, and reading its identifier below then
        // throws; the position defaults to 0.
        pack = getIntent().getParcelableExtra(StickerRepository.EXTRA_STICKER_PACK_DATA);
        position = getIntent().getIntExtra(StickerRepository.EXTRA_STICKER_POSITION, 0);
        shareType = getIntent().getIntExtra(AppConstants.EXTRA_VIEW_TYPE, AppConstants.DEFAULT_SHARE_TYPE);
        packId = pack.identifier;
        imageName = pack.getStickers().get(position).imageFileName;
        // The carousel item index here is one more than the sticker index, so sticker 0 opens as
        // item 1.
        banner.setAdapter(new ImageAdapter(ShareActivity.this, shareType, pack.identifier, pack.getStickers()))
                .setCurrentItem(position + 1)
                .setBannerGalleryEffect(30, 30, 5)
                .addBannerLifecycleObserver(this);

        banner.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Uses the scrolled position directly as a sticker index; only this callback
                // updates the name and counter, and onPageSelected is left empty.
                imageName = pack.getStickers().get(position).imageFileName;
                // Integer addition runs before the string concatenation, so position 2 in a pack
                // of 30 reads "3 / 30".
                titleView.setText(position + 1 + " / " + pack.getStickers().size());
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public final void initViews() {
        TextView toolbarTitleView = findViewById(R.id.toolbar_title);
        toolbarTitleView.setText("Share");

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);
        banner = findViewById(R.id.banner);
        titleView = findViewById(R.id.page_title);
        // Must run after banner and titleView are assigned, because the listener it installs
        // writes to titleView.
        initBanner();
    }

    /**
     * Both permissions are requested together, and sharing proceeds only when every one of them is
     * granted.
     */
    public String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Collects each permission not yet granted and returns true only when none is missing. Before
     * Android 6.0 nothing is collected, so the result is true; an empty array also gives true.
     */
    public boolean checkPermissions(String[] permissions, Activity activity) {
        List<String> permissionsToCheck = new ArrayList<>();
        for (String permission : permissions) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(activity, permission)) {
                permissionsToCheck.add(permission);
            }
        }

        if (permissionsToCheck.size() > 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Shares an image
     */
    public final void shareImage() {
        // Stays null for an unknown share type or a failed GIF build, and in that case nothing is
        // shared.
        File file = null;
        switch (shareType) {
            case 1:
                file = StickerFiles.createShareFile(this, packId, imageName);
                break;
            case 2:
                file = buildGif(packId, imageName, this);
                break;
        }

        if (file != null) {
            StickerFiles.shareFile(file, this);
        }
    }

    /**
     * Build gif image from webp image file
     * <p>
     * This is done by rendering the webp frames onto bitmaps and encoding them as a gif
     *
     * @param packId   Id for sticker pack
     * @param fileName filename of the webp image in sticker pack
     * @param context  context
     * @return File containing gif equivalent of webp file
     */
    public final File buildGif(String packId, String fileName, Context context) {
        byte[] webpBytes;
        try {
            // If the bytes cannot be read, null is returned before any decoding starts.
            webpBytes = StickerRepository.loadImageBytes(packId, fileName, context.getContentResolver());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        WebPImage webPImage = WebPImage.createFromByteArray(webpBytes, ImageDecodeOptions.defaults());
        // Every frame's duration is read, but only durs[0] is used later, so every GIF frame gets
        // the first frame's delay: frames of 100 and 200 ms both play at 100.
        int[] durs = webPImage.getFrameDurations();
        int frameCount = webPImage.getFrameCount();

        List<Bitmap> bitmaps = new ArrayList<>();
        for (int i = 0; i < frameCount; i++) {
            WebPFrame frame = webPImage.getFrame(i);

            // A frame blends onto the previous one only if it asks to. Frame 0 never blends.
            WebPFrame previousFrame = i != 0 ? webPImage.getFrame(i - 1) : null;
            // Disposal is a property of the previous frame: its area is cleared before this frame
            // is drawn.
            boolean disposeBackground = previousFrame != null && previousFrame.shouldDisposeToBackgroundColor();
            boolean blendPrevious = i != 0 && frame.isBlendWithPreviousFrame();

            int offsetX = frame.getXOffset();
            int offsetY = frame.getYOffset();

            // Create bitmap
            int xSize = frame.getWidth();
            int ySize = frame.getHeight();

            // Holds only this frame's own rectangle, which can be smaller than the canvas and is
            // placed at its offset below.
            Bitmap feedBitmap = Bitmap.createBitmap(xSize, ySize, Bitmap.Config.ARGB_8888);
            frame.renderFrame(xSize, ySize, feedBitmap); // Pass bitmap to renderer.

            // Create bitmap to draw on
            Bitmap bitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);

            // Instantiate paint
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setDither(true);

            // The previous composed frame goes down first, less the region that it disposed to
            // background. A blending frame lets it show through transparent pixels; any other
            // frame replaces its own region.
            if (i != 0) {
                // Draw Previous frame
                canvas.drawBitmap(bitmaps.get(i - 1), 0, 0, paint);
            }
            // Example: a previous frame at offset (40, 60) sized 100 by 80 that disposes to
            // background clears the rectangle from (40, 60) to (140, 140) and leaves those pixels
            // transparent.
            if (disposeBackground) {
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                canvas.drawRect(previousFrame.getXOffset(), previousFrame.getYOffset(),
                        previousFrame.getXOffset() + previousFrame.getWidth(),
                        previousFrame.getYOffset() + previousFrame.getHeight(), paint);
            }
            // With no transfer mode the paint draws source-over, so transparent pixels of a
            // blending frame show the composite below; SRC copies the frame's pixels, alpha
            // included, over its rectangle.
            paint.setXfermode(blendPrevious ? null : new PorterDuffXfermode(PorterDuff.Mode.SRC));

            canvas.drawBitmap(feedBitmap, offsetX, offsetY, paint);

            // Kept in order, because the next iteration draws bitmaps.get(i - 1) as its base.
            bitmaps.add(bitmap);

            // The partial frame and the decoder's frames are freed once drawn. Composed frames are
            // kept until encoding.
            feedBitmap.recycle();
            frame.dispose();
            if (previousFrame != null) {
                previousFrame.dispose();
            }
        }
        webPImage.dispose();

        // The GIF goes into a new file named with the current time in milliseconds, in the
        // directory StickerFiles returns, so each share writes a separate file.
        String mDirectory = StickerFiles.getGifDirectory(context);

        File dirFile = new File(mDirectory);
        File newFile = new File(dirFile, "z" + System.currentTimeMillis() + ".gif");

        FileOutputStream bos;
        try {
            // If the file cannot be opened, null is returned and nothing is shared.
            bos = new FileOutputStream(newFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        GifEncoder encoder = new GifEncoder();
        encoder.start(bos);

        encoder.setDelay(durs[0]);
        encoder.setRepeat(0);
        encoder.setTransparent(new Color());

        // Frames are added in the order they were composed.
        for (int i = 0; i < bitmaps.size(); i++) {
            encoder.addFrame(bitmaps.get(i));
        }

        encoder.finish();

        return newFile;
    }

    /**
     * Links the permission request to its result; onRequestPermissionsResult shares only for this
     * code.
     */
    private static final int SHARE_IMG_PERM_CODE = 1111;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.share:
                // On Android 6.0 and newer a missing permission triggers a request, and sharing
                // then waits for the result callback instead of running now.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkPermissions(permissions, this)) {
                        shareImage();
                    } else {
                        ActivityCompat.requestPermissions(this, permissions, SHARE_IMG_PERM_CODE);
                    }
                } else {
                    shareImage();
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any denied permission ends the callback without sharing; an empty result array passes
        // this loop, so the share runs.
        for (int r : grantResults) {
            if (r != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        switch (requestCode) {
            case SHARE_IMG_PERM_CODE:
                shareImage();
                break;
        }
    }
}
