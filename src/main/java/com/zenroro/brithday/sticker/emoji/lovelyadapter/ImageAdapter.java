/*
 * Banner adapter that shows a pack's stickers, taken from the data list handed to the banner base
 * class, each loaded through Fresco from the asset URI for the stored pack identifier. displayMode
 * picks how each view is filled. Mode 1 uses a plain autoplaying controller, mode 2 adds a
 * listener that wraps animated images in a DelayedAnimationBackend, and any other mode sets
 * nothing.
 */
package com.zenroro.brithday.sticker.emoji.lovelyadapter;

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
import com.zenroro.brithday.sticker.emoji.lovelybean.Bean_AssList;
import com.youth.banner.adapter.BannerAdapter;

import stickers.whatsapp.common.core.support.animation.DelayedAnimationBackend;
import stickers.whatsapp.common.core.support.util.StickerRepository;

import java.util.ArrayList;

public class ImageAdapter extends BannerAdapter<Bean_AssList, ImageAdapter.ImageViewHolder> {
    public Context context;
    public String identifier;
    /**
     * The constructor always overwrites this default with its type argument.
     */
    public int displayMode = 1;

    // Wraps the animation backend of animated stickers once the image is set
    class AnimationDelayListener extends BaseControllerListener<ImageInfo> {
        public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
            if (anim instanceof AnimatedDrawable2) {
                AnimatedDrawable2 aDrawable = (AnimatedDrawable2) anim;
                // Only AnimatedDrawable2 results are wrapped, using the drawable's existing
                // backend and the value 1000. Static images pass through untouched.
                aDrawable.setAnimationBackend(new DelayedAnimationBackend(aDrawable.getAnimationBackend(), 1000));
            }
        }
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        /**
         * This initializer runs after super(view) has set itemView, so the lookup finds the view
         * inside the inflated item.
         */
        public final SimpleDraweeView image = this.itemView.findViewById(R.id.image);

        public ImageViewHolder(@NonNull View view) {
            super(view);
        }
    }

    public ImageAdapter(Context context, int type, String identifier, ArrayList<Bean_AssList> mDatas) {
        // The data list goes to BannerAdapter, which supplies the data item passed to onBindView.
        super(mDatas);
        this.context = context;
        this.displayMode = type;
        this.identifier = identifier;
    }

    public ImageViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_image, parent, false));
    }

    public void onBindView(ImageViewHolder holder, Bean_AssList data, int position, int size) {
        Uri stickerUri = StickerRepository.getAssetUri(this.identifier, data.imageFileName);
        switch (this.displayMode) {
            case 1:
                holder.image.setController(Fresco.newDraweeControllerBuilder().setUri(stickerUri).setAutoPlayAnimations(true).build());
                return;
            case 2:
                loadAnimated(holder.image, stickerUri);
                return;
            // Any mode other than 1 or 2 sets no controller, so the view keeps whatever controller
            // it already had.
            default:
                return;
        }
    }

    public final void loadAnimated(SimpleDraweeView simpleDraweeView, Uri uri) {
        simpleDraweeView.setController(Fresco.newDraweeControllerBuilder().setAutoPlayAnimations(true).setUri(uri).setControllerListener(new AnimationDelayListener()).build());
    }
}
