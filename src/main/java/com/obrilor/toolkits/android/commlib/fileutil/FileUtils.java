/*
 * Static helpers for local files: checking existence, reading a whole file into memory, joining
 * path segments, deleting files or whole directory trees, creating directories, and writing a
 * stream or byte array to a path. Writes go through writeStream. It first removes whatever sits at
 * the destination with deleteRecursively, then creates missing parent directories through
 * createParentDirs and mkdirs, and only then opens the output. Deletion recurses:
 * deleteRecursively sends plain files to deleteFile and directories to deleteDirectory, which
 * calls deleteRecursively on each child path built by join before removing the emptied directory
 * itself. Failures surface as IOException rather than as boolean results.
 */
package com.obrilor.toolkits.android.commlib.fileutil;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.obrilor.toolkits.android.commlib.IoUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileUtils
{
    /**
     * 判断指定字符是否是路径分隔符。
     * @param c 待判断的字符。
     */
    private static boolean isSeparator(char c)
    {
        // Backslash counts as a separator even where File.separatorChar is '/', so join treats
        // segments written with Windows-style slashes the same way.
        return (c == File.separatorChar) || (c == '\\');
    }

    /**
     * 判断指定路径的文件是否存在。
     */
    public static boolean exists(String path)
    {
        // A null or empty path returns false without building a File.
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * 读取文件内容，以字节数组形式返回。
     *
     * @param path 文件路径。
     *
     * @return 返回文件内容。
     *
     * @throws IOException 不可读、不存在都会报异常。
     */
    @NonNull
    public static byte[] readFileBytes(@NonNull String path) throws IOException
    {
        File file = new File(path);
        // Checked up front so the exception names both the path and the reason, instead of
        // whatever FileInputStream would report.
        if (!file.exists()) throw new IOException(String.format("\"%s\" not exists", path));
        if (!file.canRead()) throw new IOException(String.format("\"%s\" not readable", path));

        InputStream inputStream = null;
        try
        {
            inputStream = new FileInputStream(file);
            // The whole file is read into one array, so memory use grows with file size; the
            // finally block closes the stream even when reading throws.
            return IoUtils.readAllBytes(inputStream);
        }
        finally
        {
            IoUtils.closeQuietly(inputStream);
        }
    }

    /**
     * 拼接Base和paths形成一条完整的路径。
     * @param base 拼接使用的基础路径。
     * @param paths 待拼接路径。每个表示要拼接的一条路径。
     */
    @NonNull
    public static String join(@NonNull String base, String... paths)
    {
        // Base must be non-empty, because the separator check below reads its character at
        // length() - 1. Example: join("/data/", " /logs ", "", "a.txt") trims the second argument
        // to "/logs" and drops its leading slash. Since the base already ends in '/', no separator
        // is added. The empty segment is skipped, and the result is "/data/logs/a.txt".
        StringBuilder stringBuilder = new StringBuilder(base);
        for (String path : paths)
        {
            path = path.trim();
            if (TextUtils.isEmpty(path)) continue;

            // 路径首字符为"/"时去掉
            if (isSeparator(path.charAt(0)))
            {
                // Only one leading separator is removed.
                path = path.substring(1);
            }

            // 去掉斜杠后可能是空字符串
            if (TextUtils.isEmpty(path)) continue;

            // A separator is added only between segments and is never doubled after a base or
            // segment that already ends in one.
            if (!isSeparator(stringBuilder.charAt(stringBuilder.length() - 1)))
            {
                stringBuilder.append(File.separatorChar);
            }
            stringBuilder.append(path);
        }
        return stringBuilder.toString();
    }

    /**
     * 删除单个文件，文件夹不会被删除，删除文件夹请调用 {@link #deleteDirectory}。
     *
     * @param file 待删除的文件对象。
     *
     * @throws IOException 删除文件失败时抛出异常。
     */
    public static void deleteFile(@NonNull File file) throws IOException
    {
        // 文件不存在、是个文件夹则不处理
        if (!file.exists() || file.isDirectory()) return;

        // Reached only for an existing regular file; a false return from delete becomes an
        // exception carrying the absolute path.
        if (!file.delete())
            throw new IOException(String.format("delete \"%s\" failed", file.getAbsoluteFile()));
    }

    /**
     * 删除指定文件或文件夹。
     *
     * @param path 待删除文件或文件夹路径。
     *
     * @throws IOException 任意文件删除失败都会报异常。
     */
    public static void deleteRecursively(@NonNull String path) throws IOException
    {
        deleteRecursively(new File(path));
    }

    /**
     * 删除指定文件或文件夹。
     *
     * @param file 待删除的文件或文件夹。
     *
     * @throws IOException 任意文件删除失败都会报异常。
     */
    public static void deleteRecursively(@NonNull File file) throws IOException
    {
        // A missing path is not an error, so a second call on the same path returns quietly.
        if (!file.exists()) return;

        if (!file.isDirectory())
        {
            deleteFile(file);
        }
        else
        {
            deleteDirectory(file);
        }
    }

    /**
     * 删除一个文件夹。
     *
     * @param directory 待删除的文件夹。如果尚不存在，函数不做处理；如果不是文件夹类型则抛出异常。
     *
     * @throws IOException 不是文件夹类型或删除失败抛出异常。
     */
    public static void deleteDirectory(File directory) throws IOException
    {
        // 目录不存在则不处理
        if (!directory.exists()) return;

        // 如果是文件，则抛异常
        if (!directory.isDirectory())
            throw new IOException(String.format("\"%s\" is not folder", directory.getAbsoluteFile()));

        // 目录存在，依次删除目录下文件、目录
        String[] list = directory.list();
        // list() 可能返回null
        if (list != null)
        {
            // Children are deleted first, recursing through deleteRecursively, because File.delete
            // fails on a directory that still has entries. The first child that cannot be removed
            // throws and leaves the remaining entries in place.
            for (String entry : list)
            {
                String entryPath = join(directory.getAbsolutePath(), entry);
                deleteRecursively(entryPath);
            }
        }

        // 删除当前目录
        if (!directory.delete())
            throw new IOException(String.format("delete \"%s\" failed", directory.getAbsoluteFile()));
    }

    /**
     * 创建指定文件的父目录。
     * @param file 获取该文件的父目录，没有则创建；为null时不处理。
     * @throws IOException 创建失败时抛出异常。
     */
    public static void createParentDirs(File file) throws IOException
    {
        if (file != null)
        {
            // getParent takes the parent path from the File as given, and mkdirs then creates
            // every missing level.
            mkdirs(file.getParent());
        }
    }

    /**
     * 创建目录。
     *
     * @param directory 目录路径。
     *
     * @throws IOException 创建失败会抛异常。
     */
    public static void mkdirs(String directory) throws IOException
    {
        File file = new File(directory);
        // An existing directory counts as success; if a regular file occupies the path, mkdirs
        // returns false and the method throws.
        if (file.exists() && file.isDirectory()) return;

        if (!file.mkdirs())
            throw new IOException(String.format("mkdirs for \"%s\" failed", file));
    }

    /**
     * 从输入流拷贝数据并写入DST文件。
     * <p>
     *     如果目标文件存在则覆盖用新数据写入；如果父目录不存在则创建。
     * @param input 输入流。
     * @param dstPath 文件拷贝的目的路径。
     * @throws IOException
     */
    public static void writeStream(@NonNull InputStream input, @NonNull String dstPath) throws IOException
    {
        FileOutputStream output = null;

        try
        {
            // The destination is removed first, whether it is a file or a directory tree, so no
            // old contents remain and a directory at that path does not block FileOutputStream.
            deleteRecursively(dstPath);

            // 如果指定父路径不存在，新建一个
            createParentDirs(new File(dstPath));

            output = new FileOutputStream(dstPath);
            // Only the output stream is closed here; the input stays open and belongs to the
            // caller.
            IoUtils.copy(input, output);
        }
        finally
        {
            IoUtils.closeQuietly(output);
        }
    }

    /**
     * 将给定字节数组写入目标文件。
     * @param bytes 待写入的字节数组。
     * @param dstPath 数据写入目的路径。
     * @throws IOException
     */
    public static void writeBytes(@NonNull byte[] bytes, @NonNull String dstPath) throws IOException
    {
        ByteArrayInputStream inputStream = null;

        try
        {
            inputStream = new ByteArrayInputStream(bytes);
            // The array is wrapped as a stream so that writeBytes shares the delete,
            // create-parents and copy steps of writeStream.
            writeStream(inputStream, dstPath);
        }
        finally
        {
            IoUtils.closeQuietly(inputStream);
        }
    }
}
