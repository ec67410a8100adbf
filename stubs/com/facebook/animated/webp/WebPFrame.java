// Stand-in for Fresco's animated-webp WebPFrame (see WebPImage): one frame's place, timing and
// pixels, decoded by the TwelveMonkeys WebP reader.
package com.facebook.animated.webp;

import android.graphics.Bitmap;

import java.io.IOException;

import javax.imageio.ImageReader;

public class WebPFrame {
    private final ImageReader reader;
    private final int index;
    private final int xOffset;
    private final int yOffset;
    private final int width;
    private final int height;
    final int durationMs;
    private final boolean blendWithPreviousFrame;
    private final boolean disposeToBackgroundColor;

    WebPFrame(ImageReader reader, int index, int xOffset, int yOffset, int width, int height, int durationMs,
              boolean blendWithPreviousFrame, boolean disposeToBackgroundColor) {
        this.reader = reader;
        this.index = index;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
        this.width = width;
        this.height = height;
        this.durationMs = durationMs;
        this.blendWithPreviousFrame = blendWithPreviousFrame;
        this.disposeToBackgroundColor = disposeToBackgroundColor;
    }

    /**
     * Puts this frame's own pixels into the top left width x height of the bitmap.
     */
    public void renderFrame(int width, int height, Bitmap bitmap) {
        try {
            int[] argb = reader.read(index).getRGB(0, 0, width, height, null, 0, width);
            bitmap.setPixels(argb, 0, width, 0, 0, width, height);
        } catch (IOException e) {
            // Fresco's native renderFrame has no IOException to wrap; here a failed decode
            // surfaces as an unchecked IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    public int getXOffset() {
        return xOffset;
    }

    public int getYOffset() {
        return yOffset;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isBlendWithPreviousFrame() {
        return blendWithPreviousFrame;
    }

    public boolean shouldDisposeToBackgroundColor() {
        return disposeToBackgroundColor;
    }

    /**
     * Holds nothing of its own: the image's dispose frees the shared reader.
     */
    public void dispose() {
    }
}
