/*
 * Home screen that shows a banner ad, preloads an interstitial, plays a looping bundled video and
 * two animated GIF tiles, and loads the sticker packs on a background task. LoadPacksTask returns
 * its result through setPacks, which replaces the shared list that onClick reads. A tap on a tile
 * or on the video opens GifActivity or StickersActivity with one pack chosen by index, then shows
 * the interstitial if one is ready. Dismissing that ad starts the next load, so an ad is kept
 * ready for a later tap.
 */
package com.zenroro.brithday.sticker.emoji.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.zenroro.brithday.sticker.emoji.R;
import com.zenroro.brithday.sticker.emoji.lovelybean.Bean_Ass;
import com.zenroro.brithday.sticker.emoji.lovelybean.CustomVideoView;

import stickers.whatsapp.common.core.support.util.AppConstants;
import stickers.whatsapp.common.core.support.util.StickerRepository;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.Executors;

public class HomeActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Assigned in onCreate and passed to setupVideo; it is also a click target that opens pack 0.
     */
    public CustomVideoView videoView;
    /**
     * Starts empty and is replaced as a whole by setPacks; it becomes null when the load finds no
     * packs, and onClick checks for both cases.
     */
    public ArrayList<Bean_Ass> list = new ArrayList<>();
    /**
     * Null until a load succeeds and null again after a failed load; showInterstitialAd skips the
     * show while it is null.
     */
    public AdManagerInterstitialAd interstitialAd;
    public AdManagerAdView adView;

    public final void loadBannerAd() {
        adView = findViewById(R.id.ad_view);
        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
        // Full screen width by 100 dp tall.
        adView.setAdSizes(new AdSize(AdSize.FULL_WIDTH, 100));
        adView.loadAd(adRequest);
    }

    public final void loadInterstitialAd() {
        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();

        // The callbacks arrive later, so interstitialAd keeps its earlier value until onAdLoaded
        // or onAdFailedToLoad fires.
        AdManagerInterstitialAd.load(HomeActivity.this, AppConstants.INTERSTITIAL_AD_UNIT_ID, adRequest, new AdManagerInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull AdManagerInterstitialAd ad) {
                        super.onAdLoaded(ad);
                        interstitialAd = ad;
                        // Each newly loaded ad gets this dismiss hook, so closing it calls
                        // loadInterstitialAd again and the field is refilled for the next tap.
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent();
                                loadInterstitialAd();
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        interstitialAd = null;
                    }
                }
        );
    }

    /**
     * Works in three tiers: Lollipop and newer lay the content out under a fully transparent
     * status bar, KitKat only marks the bar translucent, and older versions are left unchanged.
     */
    public final void makeStatusBarTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = this.getWindow();
                View view = window.getDecorView();

                // Lets the layout extend beneath the status bar while keeping insets stable as the
                // system bars show or hide.
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

                // setStatusBarColor only takes effect while the window draws the system bar
                // backgrounds, so this flag must be set before the color.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);

            } else {
                WindowManager.LayoutParams winParams = this.getWindow().getAttributes();
                winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                this.getWindow().setAttributes(winParams);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        makeStatusBarTransparent();
        loadBannerAd();
        loadInterstitialAd();
        // The task holds the activity through a weak reference and runs on its own cached pool
        // rather than AsyncTask's shared serial executor.
        loadTask = new LoadPacksTask(this);
        loadTask.executeOnExecutor(Executors.newCachedThreadPool());
        ImageView cosplayView = findViewById(R.id.cosplay_gif);
        Glide.with(this)
                .asGif()
                .load(R.mipmap.cosplay)
                .into(cosplayView);
        cosplayView.setOnClickListener(this);

        ImageView avatarView = findViewById(R.id.avatar_gif);
        Glide.with(this)
                .asGif()
                .load(R.mipmap.avatar)
                .into(avatarView);
        avatarView.setOnClickListener(this);
        videoView = findViewById(R.id.video_view);
        videoView.setOnClickListener(this);
        setupVideo(videoView);
        findViewById(R.id.gif_pack_2).setOnClickListener(this);
        findViewById(R.id.gif_pack_3).setOnClickListener(this);
        findViewById(R.id.sticker_pack).setOnClickListener(this);
    }

    public final void setupVideo(final CustomVideoView videoView) {
        // Builds an android.resource URI from this app's package name and the numeric raw resource
        // id, which VideoView can play directly.
        String uriPath = "android.resource://" + getPackageName() + "/" + R.raw.home_video;
        Uri uri = Uri.parse(uriPath);
        videoView.setVideoURI(uri);

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Looping is set on the prepared player, so playback repeats inside the player;
                // the completion listener below also restarts the view.
                mediaPlayer.setLooping(true);
                mediaPlayer.start();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                videoView.start();
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled, so VideoView shows no error dialog;
                // the player is reset and playback stopped, which leaves the view blank.
                mp.reset();
                videoView.stopPlayback();
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The field is not cleared here; it changes only when the next load finishes or fails.
     */
    public final void showInterstitialAd() {
        if (interstitialAd != null) {
            interstitialAd.show(HomeActivity.this);
        }
    }

    @Override
    public void onClick(View v) {
        // Until a load has delivered all six packs, a tap does nothing.
        if (list == null || list.size() < 6) {
            return;
        }

        // Both intents are built on each tap, but only the one matching the view id is started.
        Intent gifIntent = new Intent(this, GifActivity.class);
        Intent stickersIntent = new Intent(this, StickersActivity.class);

        // Maps tiles to list indexes: video 0, avatar 1, pack two 2, pack three 3 and cosplay 4 go
        // to GifActivity, and index 5 goes to StickersActivity. The mapping relies on the order in
        // which the repository returns the packs.
        switch (v.getId()) {
            case R.id.gif_pack_2:
                gifIntent.putExtra(AppConstants.EXTRA_GIF_PACK, list.get(2));
                startActivity(gifIntent);
                break;
            case R.id.avatar_gif:
                gifIntent.putExtra(AppConstants.EXTRA_GIF_PACK, list.get(1));
                startActivity(gifIntent);
                break;
            case R.id.cosplay_gif:
                gifIntent.putExtra(AppConstants.EXTRA_GIF_PACK, list.get(4));
                startActivity(gifIntent);
                break;
            case R.id.gif_pack_3:
                gifIntent.putExtra(AppConstants.EXTRA_GIF_PACK, list.get(3));
                startActivity(gifIntent);
                break;
            case R.id.video_view:
                gifIntent.putExtra(AppConstants.EXTRA_GIF_PACK, list.get(0));
                startActivity(gifIntent);
                break;
            case R.id.sticker_pack:
                stickersIntent.putExtra(AppConstants.EXTRA_STICKER_PACK, list.get(5));
                startActivity(stickersIntent);
                break;
            default:
                break;
        }
        // Runs after every click once the packs are loaded, including ids that match no case.
        showInterstitialAd();
    }

    /**
     * Called from onPostExecute on the main thread, so onClick, which also runs there, never sees
     * a half-updated list.
     */
    public final void setPacks(ArrayList<Bean_Ass> list) {
        this.list = list;
    }

    public LoadPacksTask loadTask;

    /**
     * Its result pairs an error message with the packs, and exactly one of the two is non-null;
     * onPostExecute reads only the packs.
     */
    public class LoadPacksTask extends AsyncTask<Void, Void, Pair<String, ArrayList<Bean_Ass>>> {
        /**
         * Weak so that a finished activity can be collected; both callbacks check it for null.
         */
        public WeakReference<HomeActivity> activityRef;

        public LoadPacksTask(HomeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public Pair<String, ArrayList<Bean_Ass>> doInBackground(Void... voids) {
            // Runs on a pool thread; the activity is used here only as a Context for the
            // repository.
            Context context = activityRef.get();
            if (context != null) {
                ArrayList<Bean_Ass> packs = StickerRepository.loadPacks(context);
                // An empty result is reported as a message with null packs, so the activity's list
                // becomes null rather than empty.
                if (packs.size() == 0) {
                    return new Pair<>("could not find any packs", null);
                } else {
                    return new Pair<>(null, packs);
                }
            } else {
                return new Pair<>("could not fetch sticker packs", null);

            }
        }

        @Override
        public void onPostExecute(Pair<String, ArrayList<Bean_Ass>> result) {
            HomeActivity activity = activityRef.get();

            if (activity != null) {
                // result.second is null on either failure path, which makes onClick ignore every
                // tap.
                activity.setPacks(result.second);
            }
        }
    }
}
