package dorvira;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * Writes an EMF file with the page's own size as its picture frame. FreeHEP's EMFGraphics2D writes
 * the header's frame (rclFrame, in 0.01 mm, bytes 24 to 39 of the file) from the screen's size;
 * this stream puts the page's width and height there as the header passes through.
 */
class EmfFrameOutputStream extends FilterOutputStream {
    private static final int FRAME_START = 24, FRAME_END = 40;
    private final byte[] frame = new byte[FRAME_END - FRAME_START];
    private long position = 0;

    EmfFrameOutputStream(OutputStream out, PageSettings page) {
        super(out);
        // left, top, right, bottom
        ByteBuffer.wrap(frame).order(ByteOrder.LITTLE_ENDIAN).putInt(0).putInt(0)
            .putInt((int) Math.round(page.getWidth() * PageSettings.unitFactors[1] * 100))
            .putInt((int) Math.round(page.getHeight() * PageSettings.unitFactors[1] * 100));
    }

    @Override
    public void write(int b) throws IOException {
        out.write(position >= FRAME_START && position < FRAME_END ? frame[(int) (position - FRAME_START)] : b);
        position++;
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        if (position < FRAME_END && position + len > FRAME_START) {
            b = Arrays.copyOfRange(b, off, off + len);
            off = 0;
            for (int i = 0; i < len; i++) {
                if (position + i >= FRAME_START && position + i < FRAME_END) {
                    b[i] = frame[(int) (position + i - FRAME_START)];
                }
            }
        }
        out.write(b, off, len);
        position += len;
    }
}
