/*
 * Shows one sticker pack taken from the launching intent: its name, sticker count, tray image and
 * a four-column grid of its stickers, with a banner ad and an interstitial ad. Tapping a sticker
 * opens ShareActivity for that pack and position, then shows the interstitial if one is loaded.
 * Dismissing an interstitial loads the next one. The add button sends an enable-pack intent to
 * WhatsApp or WhatsApp Business, whichever lacks the pack, or offers a chooser when neither has
 * it. Each onResume runs a background check whose result swaps the add button for the
 * open-WhatsApp button, so it relies on setupViews in onCreate having set the pack and views
 * first.
 */
package com.zenroro.brithday.sticker.emoji.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.zenroro.brithday.sticker.emoji.R;
import com.zenroro.brithday.sticker.emoji.lovelyadapter.StickersAdapter;
import com.zenroro.brithday.sticker.emoji.lovelybean.Bean_Ass;

import stickers.whatsapp.common.core.support.util.AppConstants;
import stickers.whatsapp.common.core.support.util.StickerRepository;

import java.lang.ref.WeakReference;

public class StickersActivity extends AppCompatActivity {

    public RecyclerView stickerGrid;
    public LinearLayout addToWhatsAppLayout;
    public TextView openWhatsAppView;
    public Bean_Ass pack;
    public CheckAddedTask checkAddedTask;
    public AdManagerAdView adView;
    public AdManagerInterstitialAd interstitialAd;
    /**
     * Opened through an ACTION_VIEW intent when the toolbar help button is tapped.
     */
    public String helpUrl = "https://docs.example/document/sticker-help";

    /**
     * Passes the whole pack plus the tapped index so ShareActivity can pick out the sticker,
     * starts that activity, and only then calls showInterstitialAd, which does nothing while no ad
     * is loaded.
     */
    class StickerClickListener implements StickersAdapter.OnItemClickListener {
        public void onItemClick(int position) {
            Intent intent = new Intent(StickersActivity.this, ShareActivity.class);
            intent.putExtra(AppConstants.EXTRA_VIEW_TYPE, AppConstants.VIEW_TYPE_STICKERS);
            intent.putExtra(StickerRepository.EXTRA_STICKER_PACK_DATA, StickersActivity.this.pack);
            intent.putExtra(StickerRepository.EXTRA_STICKER_POSITION, position);
            StickersActivity.this.startActivity(intent);
            StickersActivity.this.showInterstitialAd();
        }
    }

    class OpenWhatsAppClickListener implements OnClickListener {
        public void onClick(View view) {
            // Only the regular WhatsApp package counts here; with just WhatsApp Business installed
            // the tap does nothing.
            if (!StickerRepository.isWhatsAppInstalled(StickersActivity.this.getPackageManager())) {
                return;
            }
            StickersActivity.this.startActivity(StickersActivity.this.getPackageManager().getLaunchIntentForPackage(StickerRepository.WHATSAPP_PACKAGE_NAME));
        }
    }

    class HelpClickListener implements OnClickListener {
        public void onClick(View view) {
            Uri uri = Uri.parse(StickersActivity.this.helpUrl);
            StickersActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    /**
     * A loaded ad is stored and given a dismissal callback that starts a new load, so each shown
     * ad is replaced by a fresh one. A failed load clears the field so showInterstitialAd skips
     * it, and no retry is made until loadInterstitialAd is called again.
     */
    class InterstitialLoadCallback extends AdManagerInterstitialAdLoadCallback {
        public void onAdLoaded(@NonNull AdManagerInterstitialAd interstitialAd1) {
            super.onAdLoaded(interstitialAd1);
            StickersActivity.this.interstitialAd = interstitialAd1;
            StickersActivity.this.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    StickersActivity.this.loadInterstitialAd();
                }
            });
        }

        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            super.onAdFailedToLoad(loadAdError);
            StickersActivity.this.interstitialAd = null;
        }
    }

    class BackClickListener implements OnClickListener {
        public void onClick(View view) {
            StickersActivity.this.finish();
        }
    }

    /**
     * setContentView must come first because the ad and view setup methods look up views in this
     * layout.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stickers);
        loadBannerAd();
        loadInterstitialAd();
        setupViews();
    }

    public final void loadBannerAd() {
        adView = findViewById(R.id.ad_view);
        // FULL_WIDTH stretches the banner across the screen, and the height is 110 dp.
        adView.setAdSizes(new AdSize(AdSize.FULL_WIDTH, 110));
        adView.loadAd(new AdManagerAdRequest.Builder().build());
    }

    public final void loadInterstitialAd() {
        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
        AdManagerInterstitialAd.load(this, AppConstants.INTERSTITIAL_AD_UNIT_ID, adRequest, new InterstitialLoadCallback());
    }

    public final void setupToolbar() {
        findViewById(R.id.back).setOnClickListener(new BackClickListener());
        ((TextView) findViewById(R.id.toolbar_title)).setText("Dynamic Sticker");
        findViewById(R.id.help).setVisibility(View.VISIBLE);
        findViewById(R.id.help).setOnClickListener(new HelpClickListener());
    }

    public final void setupViews() {
        setupToolbar();
        // The pack is used without a null check here and in onResume, so the launching intent must
        // carry it under this key.
        this.pack = getIntent().getParcelableExtra(AppConstants.EXTRA_STICKER_PACK);
        ((TextView) findViewById(R.id.pack_name)).setText(this.pack.name);
        ((TextView) findViewById(R.id.sticker_count)).setText(this.pack.getStickers().size() + "");
        ((ImageView) findViewById(R.id.tray_image)).setImageURI(StickerRepository.getAssetUri(this.pack.identifier, this.pack.trayImageFile));
        // Tapping this layout runs the add flow for the current pack's identifier and name.
        this.addToWhatsAppLayout = findViewById(R.id.add_to_whatsapp);
        this.addToWhatsAppLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                StickersActivity.this.addStickerPack(StickersActivity.this.pack.identifier, StickersActivity.this.pack.name);
            }
        });
        this.stickerGrid = findViewById(R.id.sticker_list);
        // Four stickers per row.
        this.stickerGrid.setLayoutManager(new GridLayoutManager(this, 4));
        StickersAdapter imagesAdapter = new StickersAdapter(this, this.pack);
        this.stickerGrid.setAdapter(imagesAdapter);
        imagesAdapter.setClickListener(new StickerClickListener());
        this.openWhatsAppView = findViewById(R.id.open_whatsapp);
        this.openWhatsAppView.setOnClickListener(new OpenWhatsAppClickListener());
    }

    /**
     * A new task is built on every resume because an AsyncTask instance can run only once, so
     * returning from the add screen rechecks the pack and refreshes the buttons.
     */
    public void onResume() {
        super.onResume();
        this.checkAddedTask = new CheckAddedTask(this);
        this.checkAddedTask.execute(this.pack);
    }

    /**
     * If neither app is installed, a toast is shown. If exactly one app already has the pack, it
     * goes to the other. For example, with both installed and only WhatsApp holding it, it goes to
     * the Business package. If both already have it, nothing is sent.
     */
    public void addStickerPack(String identifier, String stickerPackName) {
        // Any exception during the checks or sends is caught here, and a failed add says so.
        try {
            if (!(StickerRepository.isWhatsAppInstalled(getPackageManager()) || StickerRepository.isWhatsAppBusinessInstalled(getPackageManager()))) {
                Toast.makeText(this, "No Apps Do This", Toast.LENGTH_SHORT).show();
            } else {
                boolean addedToWhatsApp = StickerRepository.isAddedToWhatsApp(this, identifier);
                boolean addedToBusiness = StickerRepository.isAddedToWhatsAppBusiness(this, identifier);
                // Send the pack to the app that lacks it; offer a chooser when neither has it
                if (addedToWhatsApp || addedToBusiness) {
                    if (!addedToWhatsApp) {
                        sendToPackage(identifier, stickerPackName, StickerRepository.WHATSAPP_PACKAGE_NAME);
                    } else if (!addedToBusiness) {
                        sendToPackage(identifier, stickerPackName, StickerRepository.WHATSAPP_BUSINESS_PACKAGE_NAME);
                    }
                    return;
                }
                sendToChooser(identifier, stickerPackName);
            }
        } catch (Exception e) {
            Toast.makeText(this, "Could not add the sticker pack", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the enable-pack intent with the pack id, this app's provider authority and the pack
     * name, but sets no target. sendToPackage pins it to one package, while sendToChooser wraps it
     * in a chooser.
     */
    @NonNull
    public final Intent createAddIntent(String identifier, String stickerPackName) {
        Intent intent = new Intent();
        intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        intent.putExtra(StickerRepository.EXTRA_STICKER_PACK_ID, identifier);
        intent.putExtra(StickerRepository.EXTRA_STICKER_PACK_AUTHORITY, "com.zenroro.brithday.sticker.emoji.KDProvider");
        intent.putExtra(StickerRepository.EXTRA_STICKER_PACK_NAME, stickerPackName);
        return intent;
    }

    public final void sendToPackage(String identifier, String stickerPackName, String targetPackage) {
        Intent intent = createAddIntent(identifier, stickerPackName);
        intent.setPackage(targetPackage);
        try {
            // If no activity in the target package accepts the intent, the exception is caught and
            // the failed add is shown.
            startActivityForResult(intent, 1000);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "Could not add the sticker pack", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The chooser lets the user choose among every app that handles the enable-pack action. It
     * uses the same request code, 1000, as sendToPackage.
     */
    public final void sendToChooser(String identifier, String stickerPackName) {
        Intent intent = createAddIntent(identifier, stickerPackName);
        try {
            startActivityForResult(Intent.createChooser(intent, "Add to WhatsApp"), 1000);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "Could not add the sticker pack", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Does nothing until the load callback has stored an ad, or after a failed load has cleared
     * it.
     */
    public final void showInterstitialAd() {
        if (this.interstitialAd != null) {
            this.interstitialAd.show(this);
        }
    }

    /**
     * true hides the add layout and shows the open-WhatsApp view, while false does the reverse, so
     * exactly one of the two is visible.
     */
    public final void updateAddButtons(Boolean added) {
        if (added) {
            this.addToWhatsAppLayout.setVisibility(View.GONE);
            this.openWhatsAppView.setVisibility(View.VISIBLE);
            return;
        }
        this.addToWhatsAppLayout.setVisibility(View.VISIBLE);
        this.openWhatsAppView.setVisibility(View.GONE);
    }

    // Checks in the background whether the pack is already added and toggles the buttons
    public class CheckAddedTask extends AsyncTask<Bean_Ass, Void, Boolean> {
        /**
         * A weak reference lets a finished activity be reclaimed while the check is running.
         * doInBackground then reports false, and onPostExecute skips the UI update.
         */
        public final WeakReference<StickersActivity> activityRef;

        public CheckAddedTask(StickersActivity context) {
            this.activityRef = new WeakReference<>(context);
        }

        public Boolean doInBackground(Bean_Ass... objects) {
            // Only the first argument is read, which matches onResume passing a single pack.
            Bean_Ass pack = objects[0];
            StickersActivity activity = this.activityRef.get();
            return activity == null ? false : StickerRepository.isStickerPackAdded(activity, pack.identifier);
        }

        public void onPostExecute(Boolean added) {
            StickersActivity activity = this.activityRef.get();
            if (activity != null) {
                activity.updateAddButtons(added);
            }
        }
    }
}
