/*
 * Computes a hex-encoded digest of a file's contents. hashFile first checks that the path exists,
 * then streams the file through a MessageDigest in 1024-byte chunks. The MessageDigest is obtained
 * for the algorithm name that getAlgorithm returns for the given Type. Read and algorithm failures
 * are rethrown as CipherErrorException, and the stream is closed in finally whether hashing
 * succeeds or not.
 */
package com.obrilor.toolkits.android.taskrunner.utils;

import android.support.annotation.NonNull;

import com.obrilor.toolkits.android.commlib.fileutil.FileUtils;
import com.obrilor.toolkits.android.taskrunner.exception.CipherErrorException;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Message Digest Algorithm Utilities
 */
public final class MessageDigestUtils {

    public enum Type {
        MD5,
        SHA1
    }

    @NonNull
    private static String getAlgorithm(final Type type) throws NoSuchAlgorithmException {
        String res = "";
        switch (type) {
            case MD5:
                break;
            case SHA1:
                break;
            default:
                throw new NoSuchAlgorithmException(type.toString());
        }
        return res;
    }

    /**
     * @throws CipherErrorException if the file could not be read or the digest algorithm is unavailable.
     * @throws FileNotFoundException if the given filePath does not exist.
     */
    @NonNull
    public static String hashFile(@NonNull final String filePath, final Type type) throws CipherErrorException, FileNotFoundException {
        // Checking up front reports a missing path as FileNotFoundException; if the file
        // disappears after this check, the FileInputStream constructor's FileNotFoundException is
        // an IOException and surfaces as CipherErrorException instead.
        if (!FileUtils.exists(filePath)) {
            throw new FileNotFoundException(filePath);
        }
        // Declared outside the try so finally can close it; it is still null there if opening the
        // file throws.
        FileInputStream in = null;
        try {
            in = new FileInputStream(filePath);
            byte[] buffer = new byte[1024];
            int len;
            MessageDigest digester = MessageDigest.getInstance(getAlgorithm(type));
            // read returns -1 only at end of stream, and len counts only the bytes actually
            // filled, so a 2500-byte file feeds the digester 1024, 1024 and then 452 bytes.
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                if (len == 0) {
                    continue;
                }
                digester.update(buffer, 0, len);
            }
            // digest() completes the hash; the resulting bytes are turned into a hex string.
            return HexStreamUtils.bytesToHex(digester.digest());
        } catch (final IOException e) {
            throw new CipherErrorException(e.getLocalizedMessage());
        } catch (final NoSuchAlgorithmException e) {
            throw new CipherErrorException(e.getLocalizedMessage());
        } finally {
            HexStreamUtils.closeQuietly(in);
        }
    }

}
