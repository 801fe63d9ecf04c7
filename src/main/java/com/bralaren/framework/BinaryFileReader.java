/*
 * Loads a whole file into memory through libGDX and hands out primitive values from it one after
 * another with a shared cursor. The constructor reads the bytes and sets loaded. Each read method
 * starts at position, advances it by the size it consumed, and returns its result. When the bytes
 * run out or nothing was loaded, a read returns 0, false or an empty string, and prints the
 * exception to standard output instead of throwing. Multi-byte numbers are read as little-endian
 * whatever the platform's byte order, so values must be read back in the same order and types they
 * were written.
 */
package com.bralaren.framework;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BinaryFileReader {
    public static final int STATE_CLOSED = 0;
    public static final int STATE_OPEN = 1;

    /**
     * True only after the constructor found and read the file; reset clears it.
     */
    public boolean loaded;

    /**
     * Index of the next unread byte in data; every successful read moves it forward.
     */
    private int position;

    private byte[] data;

    /**
     * Only Internal and Local file types are resolved. Any other type, or a missing file, leaves
     * loaded false and data null, so every later read falls into its catch block and returns its
     * default.
     */
    public BinaryFileReader(String aFileName, Files.FileType aFileType) {
        FileHandle vHandle = null;
        this.loaded = false;

        switch (aFileType) {
            case Internal:
                vHandle = Gdx.files.internal(aFileName);
                break;
            case Local:
                vHandle = Gdx.files.local(aFileName);
                break;
            default:
                break;
        }

        if (vHandle != null) {
            if (vHandle.exists()) {
                this.position = 0;
                this.data = new byte[(int) vHandle.length()];
                this.data = vHandle.readBytes();
                this.loaded = true;
            }
        }

    }

    @Override
    protected void finalize() throws Throwable {
        try {
            this.loaded = false;
            this.position = 0;
            this.data = new byte[0];
        } finally {
            super.finalize();
        }
    }

    /**
     * Drops the loaded bytes and rewinds; afterwards each read runs past the end of the empty
     * array and returns its default value.
     */
    public void reset() {
        this.loaded = false;
        this.position = 0;
        this.data = new byte[0];
    }

    // Strings are stored as a one-byte length followed by the raw bytes
    public String readString() {
        // The length byte is masked to 0..255, so a stored 3 followed by three bytes yields a
        // three-character string decoded with the platform default charset. If the bytes run
        // short, an empty string is returned.
        String vResult = "";

        try {
            int vStrSize = (this.data[this.position] & 0xFF);
            this.position++;
            byte[] vBuf = new byte[vStrSize];
            System.arraycopy(this.data, this.position, vBuf, 0, vStrSize);
            vResult = new String(vBuf);
            this.position += vStrSize;
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }

        return vResult;
    }

    public int readInt() {
        int vValue = 0;

        byte[] data = new byte[0];

        try {
            // Both branches give the same result. On a big-endian machine the bytes are reversed
            // and then read big-endian; on a little-endian one they are read in place as
            // little-endian. Stored bytes 01 00 00 00 give 1 either way. If fewer than four bytes
            // remain, position is left unchanged and 0 is returned.
            if (ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN) {
                data = new byte[]{this.data[this.position + 3], this.data[this.position + 2], this.data[this.position + 1], this.data[this.position]};
            }
            if (ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN) {
                data = new byte[]{this.data[this.position], this.data[this.position + 1], this.data[this.position + 2], this.data[this.position + 3]};
            }

            ByteBuffer vBuf = ByteBuffer.wrap(data);
            vBuf.order(ByteOrder.nativeOrder());

            vValue = vBuf.getInt();
            this.position += 4;
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }

        return vValue;
    }

    public long readLong() {
        long vValue = 0;

        byte[] data = new byte[0];

        try {
            // Same byte handling as readInt with eight bytes, so the value is always taken as
            // little-endian.
            if (ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN) {
                data = new byte[]{this.data[this.position + 7], this.data[this.position + 6],
                        this.data[this.position + 5], this.data[this.position + 4],
                        this.data[this.position + 3], this.data[this.position + 2],
                        this.data[this.position + 1], this.data[this.position]};
            }
            if (ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN) {
                data = new byte[]{this.data[this.position], this.data[this.position + 1],
                        this.data[this.position + 2], this.data[this.position + 3],
                        this.data[this.position + 4], this.data[this.position + 5],
                        this.data[this.position + 6], this.data[this.position + 7]};
            }

            ByteBuffer vBuf = ByteBuffer.wrap(data);
            vBuf.order(ByteOrder.nativeOrder());

            vValue = vBuf.getLong();
            this.position += 8;
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }

        return vValue;
    }

    public boolean readBoolean() {
        byte vValue = 0;

        try {
            vValue = this.data[this.position];
            this.position++;
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }

        // Any nonzero byte counts as true.
        return vValue != 0;
    }

    public byte readByte() {
        byte vValue = 0;

        try {
            vValue = this.data[this.position];
            this.position++;
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }

        return vValue;
    }

    public float readFloat() {
        float vValue = 0;

        byte[] data = new byte[0];

        try {
            // Reads the four bytes as a little-endian IEEE 754 float, the same way readInt handles
            // integers.
            if (ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN) {
                data = new byte[]{this.data[this.position + 3], this.data[this.position + 2], this.data[this.position + 1], this.data[this.position]};
            }
            if (ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN) {
                data = new byte[]{this.data[this.position], this.data[this.position + 1], this.data[this.position + 2], this.data[this.position + 3]};
            }

            ByteBuffer vBuf = ByteBuffer.wrap(data);
            vBuf.order(ByteOrder.nativeOrder());

            vValue = vBuf.getFloat();
            this.position += 4;
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
        return vValue;
    }
}
