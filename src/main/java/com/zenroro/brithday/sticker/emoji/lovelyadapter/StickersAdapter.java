/*
 * Grid adapter used by StickersActivity to list a pack's stickers as Fresco views. Each sticker
 * autoplays, and animated ones get their backend wrapped in a DelayedAnimationBackend once loaded.
 * Taps are passed on by position to the listener set through setClickListener. The item count is
 * read from the pack on every call and capped by maxCount only when that is positive.
 */
package com.zenroro.brithday.sticker.emoji.lovelyadapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.imagepipeline.image.ImageInfo;
import com.zenroro.brithday.sticker.emoji.R;
import com.zenroro.brithday.sticker.emoji.lovelybean.Bean_Ass;

import stickers.whatsapp.common.core.support.animation.DelayedAnimationBackend;
import stickers.whatsapp.common.core.support.util.StickerRepository;

public class StickersAdapter extends RecyclerView.Adapter<StickersAdapter.StickerViewHolder> {

    @NonNull
    public final Bean_Ass pack;
    public Context context;
    // 0 means no limit on the number of shown stickers
    public final int maxCount = 0;
    public OnItemClickListener clickListener;

    public class StickerViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView image;

        public StickerViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.tray_image);
        }
    }

    public StickersAdapter(Context context, @NonNull Bean_Ass pack) {
        this.context = context;
        this.pack = pack;
    }

    @NonNull
    @Override
    public StickersAdapter.StickerViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new StickerViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_sticker, viewGroup, false));
    }

    public interface OnItemClickListener {
        void onItemClick(int i);
    }

    public final void loadAnimated(SimpleDraweeView simpleDraweeView, Uri uri) {
        simpleDraweeView.setController(Fresco.newDraweeControllerBuilder().setAutoPlayAnimations(true).setUri(uri).setControllerListener(new AnimationDelayListener()).build());
    }

    // Wraps the animation backend of animated stickers once the image is set
    class AnimationDelayListener extends BaseControllerListener<ImageInfo> {
        public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
            if (anim instanceof AnimatedDrawable2) {
                AnimatedDrawable2 aDrawable = (AnimatedDrawable2) anim;
                // The drawable's own backend is wrapped with the value 1000. Images that are not
                // AnimatedDrawable2 are left as they are.
                aDrawable.setAnimationBackend(new DelayedAnimationBackend(aDrawable.getAnimationBackend(), 1000));
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull StickersAdapter.StickerViewHolder stickerViewHolder, @SuppressLint({"RecyclerView"}) final int i) {
        // Position i indexes the pack's sticker list directly, and the file name combined with the
        // pack identifier gives the asset URI.
        loadAnimated(stickerViewHolder.image, StickerRepository.getAssetUri(this.pack.identifier, pack.getStickers().get(i).imageFileName));
        stickerViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The listener is called without a null check, so setClickListener must run before
                // any tap; StickersActivity sets it right after attaching the adapter.
                clickListener.onItemClick(i);
            }
        });
    }

    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        int stickerCount = this.pack.getStickers().size();
        // With maxCount at 0 this branch is never taken and every sticker is shown. A cap of 30 on
        // a 42-sticker pack would show 30.
        if (this.maxCount > 0) {
            return Math.min(stickerCount, this.maxCount);
        }
        return stickerCount;
    }
}
