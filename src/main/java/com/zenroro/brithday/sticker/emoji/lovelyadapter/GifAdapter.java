/*
 * Grid adapter that shows each sticker of a pack, loaded with Glide from the pack's asset URI with
 * full disk caching, and reports taps by position to an optional listener. The item list is the
 * pack's own sticker list, captured when the adapter is built.
 */
package com.zenroro.brithday.sticker.emoji.lovelyadapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenroro.brithday.sticker.emoji.R;
import com.zenroro.brithday.sticker.emoji.lovelybean.Bean_Ass;
import com.zenroro.brithday.sticker.emoji.lovelybean.Bean_AssList;

import stickers.whatsapp.common.core.support.util.StickerRepository;

import java.util.ArrayList;
import java.util.List;

public class GifAdapter extends RecyclerView.Adapter<GifAdapter.GridViewHolder> {
    public ItemClickListener clickListener;
    public Context context;
    public Bean_Ass pack;
    public List<Bean_AssList> itemsWithoutTray = new ArrayList<>();

    public class GridViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;

        public GridViewHolder(View itemView) {
            super(itemView);
            this.thumbnail = itemView.findViewById(R.id.gif_image);
        }
    }

    @NonNull
    public GridViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new GridViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_gif, viewGroup, false));
    }

    public GifAdapter(Context context, Bean_Ass pack) {
        this.context = context;
        this.pack = pack;
        // This replaces the empty list from the field initializer. If getStickers returns null,
        // getItemCount reports 0 instead of failing.
        this.itemsWithoutTray = pack.getStickers();
    }

    public void onBindViewHolder(@NonNull GridViewHolder holder, @SuppressLint({"RecyclerView"}) final int position) {
        // Each image URI is built from the pack identifier plus the sticker's file name at this
        // position.
        Glide.with(this.context).load(StickerRepository.getAssetUri(this.pack.identifier, this.itemsWithoutTray.get(position).imageFileName)).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.thumbnail);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Taps are ignored until setClickListener has supplied a listener.
                if (GifAdapter.this.clickListener != null) {
                    GifAdapter.this.clickListener.onItemClick(position);
                }
            }
        });
    }

    public int getItemCount() {
        return this.itemsWithoutTray == null ? 0 : this.itemsWithoutTray.size();
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(int i);
    }
}
