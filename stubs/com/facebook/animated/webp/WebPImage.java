// Stand-in for Fresco's animated-webp WebPImage, whose decoder is native code that can't load on
// the JVM. It decodes for real: the frames' offsets, sizes, durations, blend and dispose bits come
// from the file's RIFF chunks, and the pixels from the pure-Java TwelveMonkeys WebP reader.
package com.facebook.animated.webp;

import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.twelvemonkeys.imageio.plugins.webp.WebPImageReaderSpi;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageReader;
import javax.imageio.stream.MemoryCacheImageInputStream;

public class WebPImage {
    private static final int RIFF = 0x46464952;
    private static final int WEBP = 0x50424557;
    private static final int ANMF = 0x464D4E41;

    private final List<WebPFrame> frames = new ArrayList<>();
    private final ImageReader reader;

    private WebPImage(byte[] data) throws IOException {
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        if (data.length < 12 || buffer.getInt(0) != RIFF || buffer.getInt(8) != WEBP) {
            throw new IOException("not a WebP file");
        }
        // The global registry is shared across class loaders, so the reader is made directly
        reader = new WebPImageReaderSpi().createReaderInstance();
        reader.setInput(new MemoryCacheImageInputStream(new ByteArrayInputStream(data)));
        int end = Math.min(data.length, 8 + buffer.getInt(4));
        for (int p = 12; p + 8 <= end; ) {
            int tag = buffer.getInt(p);
            int size = buffer.getInt(p + 4);
            int q = p + 8;
            if (tag == ANMF) {
                // Offsets are stored halved, sizes less one; flag bit 1 means no blending, bit 0
                // disposal to the background
                int flags = data[q + 15];
                frames.add(new WebPFrame(reader, frames.size(), 2 * u24(buffer, q), 2 * u24(buffer, q + 3),
                        u24(buffer, q + 6) + 1, u24(buffer, q + 9) + 1, u24(buffer, q + 12),
                        (flags & 2) == 0, (flags & 1) != 0));
            }
            // Chunks are padded to an even size
            p = q + size + (size & 1);
        }
        if (frames.isEmpty()) {
            frames.add(new WebPFrame(reader, 0, 0, 0, reader.getWidth(0), reader.getHeight(0), 0, false, false));
        }
    }

    private static int u24(ByteBuffer buffer, int p) {
        return (buffer.getShort(p) & 0xFFFF) | (buffer.get(p + 2) & 0xFF) << 16;
    }

    public static WebPImage createFromByteArray(byte[] bytes, ImageDecodeOptions options) {
        try {
            return new WebPImage(bytes);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public int getFrameCount() {
        return frames.size();
    }

    public int[] getFrameDurations() {
        int[] durations = new int[frames.size()];
        for (int i = 0; i < durations.length; i++) {
            durations[i] = frames.get(i).durationMs;
        }
        return durations;
    }

    public WebPFrame getFrame(int index) {
        return frames.get(index);
    }

    public void dispose() {
        // Closes the Java reader that every frame shares, so no frame can render afterwards;
        // Fresco's image frees native memory instead.
        reader.dispose();
    }
}
