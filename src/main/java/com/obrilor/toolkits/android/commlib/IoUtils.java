/*
 * Stream helpers. copy drains an input into an output through one buffer and leaves both streams
 * open. readAllBytes and readBytes collect a whole stream in memory by copying it into a byte
 * array stream. closeQuietly closes a stream and swallows any IOException.
 */
package com.obrilor.toolkits.android.commlib;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 流读写的常用操作。
 */
public final class IoUtils
{
    private static final int BUFFER_SIZE = 8192;

    /**
     * 把输入流复制到输出流，直到输入流结束。
     */
    public static long copy(InputStream input, OutputStream output) throws IOException
    {
        byte[] buffer = new byte[BUFFER_SIZE];
        long total = 0;
        int read;
        // read returns -1 only at end of stream, and a read of 0 bytes just loops again, so total
        // counts exactly the bytes written.
        while ((read = input.read(buffer)) != -1)
        {
            output.write(buffer, 0, read);
            total += read;
        }
        // Flushing here leaves nothing buffered in the output when the count is returned.
        output.flush();
        return total;
    }

    /**
     * 读取输入流的全部内容。
     */
    public static byte[] readAllBytes(InputStream input) throws IOException
    {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        copy(input, output);
        return output.toByteArray();
    }

    public static byte[] readBytes(InputStream input) throws IOException
    {
        return readAllBytes(input);
    }

    /**
     * 关闭流，忽略关闭时的异常。
     */
    public static void closeQuietly(Closeable closeable)
    {
        if (closeable == null) return;
        try
        {
            closeable.close();
        }
        catch (IOException ignored)
        {
        }
    }
}
