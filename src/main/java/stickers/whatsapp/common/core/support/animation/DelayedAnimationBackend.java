/*
 * Wraps a Fresco animation backend and passes every call through, changing only the duration of
 * the last frame.
 */
package stickers.whatsapp.common.core.support.animation;

import com.facebook.fresco.animation.backend.AnimationBackend;
import com.facebook.fresco.animation.backend.AnimationBackendDelegate;

/**
 * Holds the last frame of each loop for an extra delay, so an animated sticker pauses between
 * loops. Every other frame keeps its own duration.
 */
public class DelayedAnimationBackend extends AnimationBackendDelegate<AnimationBackend> {
    public final int delayMs;

    public DelayedAnimationBackend(AnimationBackend animationBackend, int delayMs) {
        super(animationBackend);
        this.delayMs = delayMs;
    }

    @Override
    public int getFrameDurationMs(int frameNumber) {
        int duration = super.getFrameDurationMs(frameNumber);
        // With 10 frames of 100 ms each and delayMs 500, frames 0 to 8 last 100 ms and frame 9
        // lasts 600 ms.
        return frameNumber == getFrameCount() - 1 ? duration + delayMs : duration;
    }
}
