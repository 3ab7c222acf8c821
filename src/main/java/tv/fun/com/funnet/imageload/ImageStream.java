/*
 * InputStream wrapper that forwards reads, skip, mark, reset and close to the wrapped stream, but
 * answers available() with the fixed length given at construction.
 */
package tv.fun.com.funnet.imageload;

import java.io.IOException;
import java.io.InputStream;

public class ImageStream extends InputStream {
    private final InputStream stream;
    private final int length;

    public ImageStream(InputStream stream, int length) {
        this.stream = stream;
        this.length = length;
    }

    /**
     * Returns the constructor length every time, not the bytes remaining, so the value does not
     * shrink as the stream is read.
     */
    public int available() {
        return this.length;
    }

    public void close() throws IOException {
        this.stream.close();
    }

    /**
     * mark and reset work only where the wrapped stream supports them, as markSupported reports.
     */
    public void mark(int readlimit) {
        this.stream.mark(readlimit);
    }

    public boolean markSupported() {
        return this.stream.markSupported();
    }

    public int read() throws IOException {
        return this.stream.read();
    }

    public int read(byte[] buffer) throws IOException {
        return this.stream.read(buffer);
    }

    public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        return this.stream.read(buffer, byteOffset, byteCount);
    }

    public void reset() throws IOException {
        this.stream.reset();
    }

    public long skip(long byteCount) throws IOException {
        return this.stream.skip(byteCount);
    }
}
