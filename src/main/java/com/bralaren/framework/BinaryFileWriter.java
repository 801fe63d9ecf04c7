/*
 * Accumulates binary values in memory and writes them to a local file in one step. Each write
 * method appends to the same byte buffer: ints and floats as 4 bytes, longs as 8, booleans and
 * bytes as 1, and strings as a length byte followed by their bytes. Multi-byte values use the
 * platform's native byte order, so a reader must assume the same order. Nothing reaches the file
 * until save, which replaces its contents and then empties the buffer; clear drops pending data
 * instead.
 */
package com.bralaren.framework;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BinaryFileWriter
{
    private FileHandle file;
    private ByteArrayOutputStream buffer;

    public BinaryFileWriter(String aFileName)
    {
        this.file = Gdx.files.getFileHandle(aFileName,Files.FileType.Local);
        this.buffer = new ByteArrayOutputStream();
    }
    @Override
    protected void finalize() throws Throwable
    {
        try
        {
            this.buffer.reset();
        }
        finally
        {
            super.finalize();
        }
    }
    public void clear()
    {
        buffer.reset();
    }
    public void save()
    {
        try
        {
            // The false argument overwrites rather than appends, so the file holds exactly the
            // bytes buffered since the last save or clear.
            file.writeBytes(this.buffer.toByteArray(),false);
        }
        catch(Exception e)
        {
            // Handed to the caller, and the buffer is kept, so the data can be saved again.
            throw e;
        }
        // Reached only after a successful write, so the next save starts from an empty buffer and
        // never repeats saved data.
        buffer.reset();
    }
    public void writeString(String aString)
    {
        try
        {
            // The layout is one length byte followed by the bytes of the string, so a reader must
            // read the length first. The length counts bytes, not characters, and a string of more
            // than 255 bytes keeps only its first 255.
            byte[] vStrBytes = aString.getBytes();
            int vStrSize = Math.min(vStrBytes.length, 255);
            buffer.write(vStrSize);
            buffer.write(vStrBytes, 0, vStrSize);
        }
        catch(Exception e)
        {
            e.printStackTrace(System.out);
        }
    }
    public void writeInt(int aInt32)
    {
        try
        {
            ByteBuffer vBuf=ByteBuffer.allocate(4);
            // Native order can differ between machines, so a file written here reads back
            // correctly only with the same byte order.
            vBuf.order(ByteOrder.nativeOrder());
            vBuf.putInt(aInt32);
            buffer.write(vBuf.array());
        }
        catch(Exception e)
        {
            e.printStackTrace(System.out);
        }
    }
    public void writeLong(long aInt64)
    {
        try
        {
            ByteBuffer vBuf=ByteBuffer.allocate(8);
            vBuf.order(ByteOrder.nativeOrder());
            vBuf.putLong(aInt64);
            buffer.write(vBuf.array());
        }
        catch(Exception e)
        {
            e.printStackTrace(System.out);
        }
    }
    public void writeBoolean(boolean aBoolean)
    {
        byte vValue = (byte)(aBoolean ? 1 : 0);
        try
        {
            buffer.write(vValue);
        }
        catch(Exception e)
        {
            e.printStackTrace(System.out);
        }

    }
    public void writeByte(byte aByte)
    {
        try
        {
            // The byte is widened to int and only its low 8 bits are kept, so -1 is stored as
            // 0xFF.
            buffer.write(aByte);
        }
        catch(Exception e)
        {
            e.printStackTrace(System.out);
        }
    }
    public void writeFloat(float aFloat)
    {
        try
        {
            ByteBuffer vBuf=ByteBuffer.allocate(4);
            vBuf.order(ByteOrder.nativeOrder());
            vBuf.putFloat(aFloat);
            buffer.write(vBuf.array());

        }
        catch(Exception e)
        {
            e.printStackTrace(System.out);
        }
    }
}
