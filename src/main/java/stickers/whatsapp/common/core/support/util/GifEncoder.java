/*
 * Writes a GIF to a stream in call order. start sets the stream, each addFrame appends one frame,
 * and finish writes the trailer and closes. setRepeat must come before the first addFrame, because
 * that call writes the header and the loop block; the delay and the transparent colour apply to
 * each frame added after they are set. Each pixel is mapped straight to the fixed palette with no
 * dithering, then LZW-coded and packed into length-prefixed sub-blocks.
 */
package stickers.whatsapp.common.core.support.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * Writes an animated GIF89a from bitmaps: a fixed 6x6x6 colour cube as the global palette (index
 * 255 is the transparent colour), LZW-compressed frames and a NETSCAPE2.0 loop block.
 */
public class GifEncoder {
    private static final int TRANSPARENT_INDEX = 255;
    /**
     * Set by start, which must be called before addFrame and finish.
     */
    public OutputStream out;
    // In hundredths of a second, as GIF stores it
    public int delay;
    // -1 writes no loop block, 0 loops forever
    public int repeat = -1;
    // RGB that turns transparent, or -1 for none
    public int transparentRgb = -1;
    /**
     * Becomes true on the first addFrame, which alone writes the header, so the first frame's size
     * becomes the image size.
     */
    public boolean started;

    public void start(OutputStream os) {
        out = os;
    }

    public void setDelay(int ms) {
        // Rounds to the nearest hundredth of a second, e.g. 45 ms gives 5 and 100 ms gives 10.
        delay = Math.round(ms / 10f);
    }

    public void setRepeat(int iter) {
        repeat = iter;
    }

    public void setTransparent(Color color) {
        // Alpha is dropped, so only the RGB must match. Black gives 0, which still counts as set
        // because the check is >= 0.
        transparentRgb = color.toArgb() & 0xFFFFFF;
    }

    /**
     * The first frame sets the image size. Gives false when the stream can't be written.
     */
    public boolean addFrame(Bitmap frame) {
        int w = frame.getWidth();
        int h = frame.getHeight();
        int[] pixels = new int[w * h];
        frame.getPixels(pixels, 0, w, 0, 0, w, h);
        try {
            if (!started) {
                started = true;
                writeHeader(w, h);
            }
            // Graphic control: restore to background after each frame, so transparent areas clear
            boolean transparent = transparentRgb >= 0;
            // Graphic control extension: the packed byte 9 is disposal 2 (2 << 2) plus the
            // transparency flag, or 0 when there is no transparency.
            out.write(new byte[]{0x21, (byte) 0xF9, 4, (byte) (transparent ? 2 << 2 | 1 : 0)});
            writeShort(delay);
            // The transparent colour index, then the block terminator.
            out.write(transparent ? TRANSPARENT_INDEX : 0);
            out.write(0);
            // Image descriptor over the whole image, no local palette
            out.write(0x2C);
            writeShort(0);
            writeShort(0);
            writeShort(w);
            writeShort(h);
            // Packed byte 0 means no local colour table and no interlace, so the global cube
            // applies.
            out.write(0);
            byte[] indexed = new byte[pixels.length];
            for (int i = 0; i < pixels.length; i++) {
                int c = pixels[i];
                // Each channel rounds to the nearest of 0, 51, ..., 255, e.g. RGB (200, 30, 0)
                // gives levels 4, 1, 0 and index 4*36 + 1*6 + 0 = 150. The largest index is 215,
                // and alpha plays no part except through the transparent match.
                indexed[i] = (byte) (transparent && (c & 0xFFFFFF) == transparentRgb ? TRANSPARENT_INDEX
                        : ((c >> 16 & 255) + 25) / 51 * 36 + ((c >> 8 & 255) + 25) / 51 * 6 + ((c & 255) + 25) / 51);
            }
            writeLzw(indexed);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Ends the file and closes the stream.
     */
    public boolean finish() {
        try {
            // 0x3B is the GIF trailer; the stream is closed even when no frame was written.
            out.write(0x3B);
            out.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private void writeHeader(int w, int h) throws IOException {
        out.write("GIF89a".getBytes("US-ASCII"));
        writeShort(w);
        writeShort(h);
        // Global palette of 256 colours, 8 bits per channel
        out.write(new byte[]{(byte) 0xF7, 0, 0});
        for (int i = 0; i < 256; i++) {
            // Entry i is the cube colour (i/36, i/6%6, i%6) times 51, which matches the index
            // formula in addFrame; entries 216 to 255, including the transparent 255, are black.
            out.write(i < 216 ? i / 36 * 51 : 0);
            out.write(i < 216 ? i / 6 % 6 * 51 : 0);
            out.write(i < 216 ? i % 6 * 51 : 0);
        }
        // Written only when setRepeat was given 0 or more before the first frame.
        if (repeat >= 0) {
            out.write(new byte[]{0x21, (byte) 0xFF, 11});
            out.write("NETSCAPE2.0".getBytes("US-ASCII"));
            // A 3-byte sub-block: id 1, then the loop count.
            out.write(new byte[]{3, 1});
            writeShort(repeat);
            out.write(0);
        }
    }

    private void writeLzw(byte[] indexed) throws IOException {
        // LZW minimum code size 8: the roots are 0-255, 256 is clear, 257 is end, and new strings
        // start at 258 with 9-bit codes.
        out.write(8);
        HashMap<Integer, Integer> codes = new HashMap<>();
        int clear = 256;
        int next = 258;
        int size = 9;
        // The first pixel seeds the current string, so the image needs at least one pixel.
        int prefix = indexed[0] & 255;
        BitPacker bits = new BitPacker();
        bits.put(clear, size);
        for (int i = 1; i < indexed.length; i++) {
            int k = indexed[i] & 255;
            // A string is keyed by its prefix code shifted left 8 bits plus the next index, e.g.
            // prefix 258 then pixel 7 gives key 66055. Single pixels need no entry, because their
            // code is the index itself.
            Integer code = codes.get(prefix << 8 | k);
            if (code != null) {
                prefix = code;
                continue;
            }
            // The string is not in the table, so emit the longest known string and add prefix+k as
            // the next code.
            bits.put(prefix, size);
            if (next < 4096) {
                codes.put(prefix << 8 | k, next++);
                // The width grows once next passes a power of two, e.g. after code 512 is added
                // next becomes 513 and codes go from 9 to 10 bits; it stops at 12 bits.
                if (next > 1 << size && size < 12) {
                    size++;
                }
            } else {
                // The table is full: start a new one
                bits.put(clear, size);
                codes.clear();
                next = 258;
                size = 9;
            }
            prefix = k;
        }
        // Emit the last string and then the end code 257; flush writes any partial byte and
        // sub-block, and the 0 byte ends the image data.
        bits.put(prefix, size);
        bits.put(clear + 1, size);
        bits.flush();
        out.write(0);
    }

    private void writeShort(int value) throws IOException {
        out.write(value & 255);
        out.write(value >> 8 & 255);
    }

    // Packs codes least significant bit first into sub-blocks of at most 255 bytes
    private class BitPacker {
        /**
         * acc holds the pending bits: at most 7 left over plus a 12-bit code, so 19 bits fit in
         * the int.
         */
        int acc;
        int count;
        byte[] block = new byte[255];
        int length;

        void put(int code, int size) throws IOException {
            // Codes go above the bits already pending, so the lowest bits leave first, e.g. a
            // 9-bit code over 3 pending bits makes 12, which writes one byte and keeps 4.
            acc |= code << count;
            count += size;
            while (count >= 8) {
                writeByte(acc);
                acc >>>= 8;
                count -= 8;
            }
        }

        void writeByte(int b) throws IOException {
            block[length++] = (byte) b;
            // A full 255-byte block goes out at once with its length byte.
            if (length == 255) {
                writeBlock();
            }
        }

        void flush() throws IOException {
            if (count > 0) {
                // The last partial byte goes out with its unused high bits zero.
                writeByte(acc);
            }
            count = 0;
            if (length > 0) {
                writeBlock();
            }
        }

        void writeBlock() throws IOException {
            out.write(length);
            out.write(block, 0, length);
            length = 0;
        }
    }
}
