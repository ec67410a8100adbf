/*
 * Shows the gif pack passed in the starting intent as a three-column grid, and starts
 * ShareActivity on a tap. The pack from the intent extra feeds the toolbar title, the adapter and
 * every click.
 */
package com.zenroro.brithday.sticker.emoji.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenroro.brithday.sticker.emoji.R;
import com.zenroro.brithday.sticker.emoji.lovelyadapter.GifAdapter;
import com.zenroro.brithday.sticker.emoji.lovelybean.Bean_Ass;

import stickers.whatsapp.common.core.support.util.AppConstants;
import stickers.whatsapp.common.core.support.util.StickerRepository;

/**
 * Shows one gif pack in a grid. A tap opens the share screen on that GIF, which shares the stored
 * file as it is.
 */
public class GifActivity extends AppCompatActivity {

    public Bean_Ass pack;
    public RecyclerView gifGrid;

    /**
     * Passes the position as the adapter reports it, together with the whole pack; no
     * EXTRA_VIEW_TYPE is set.
     */
    class GifClickListener implements GifAdapter.ItemClickListener {
        public void onItemClick(int position) {
            Intent intent = new Intent(GifActivity.this, ShareActivity.class);
            intent.putExtra(StickerRepository.EXTRA_STICKER_PACK_DATA, GifActivity.this.pack);
            intent.putExtra(StickerRepository.EXTRA_STICKER_POSITION, position);
            GifActivity.this.startActivity(intent);
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gif);
        // The intent must carry a pack under EXTRA_GIF_PACK; without one, pack stays null and the
        // title line below throws.
        this.pack = getIntent().getParcelableExtra(AppConstants.EXTRA_GIF_PACK);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                GifActivity.this.finish();
            }
        });
        ((TextView) findViewById(R.id.toolbar_title)).setText(this.pack.name);
        this.gifGrid = (RecyclerView) findViewById(R.id.gif_grid);
        // Three columns per row, so a pack with three GIFs fills exactly one row.
        this.gifGrid.setLayoutManager(new GridLayoutManager(this, 3));
        GifAdapter gifAdapter = new GifAdapter(this, this.pack);
        this.gifGrid.setAdapter(gifAdapter);
        gifAdapter.setClickListener(new GifClickListener());
    }
}
