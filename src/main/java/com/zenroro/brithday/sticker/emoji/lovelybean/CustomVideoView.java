/*
 * A VideoView with only the XML-inflation constructor, so it can be declared in a layout.
 */
package com.zenroro.brithday.sticker.emoji.lovelybean;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The home screen's looping video.
 */
public class CustomVideoView extends VideoView {

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
