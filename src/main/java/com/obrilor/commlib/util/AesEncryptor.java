/*
 * Encrypts a string with AES in ECB mode with PKCS5 padding and returns the ciphertext as
 * lowercase hex. The key is the digest of the password's UTF-8 bytes, so the same content and
 * password always yield the same output.
 */
package com.obrilor.commlib.util;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class AesEncryptor {
    public static String encrypt(String content, String password) throws Exception {

        byte[] textBytes = content.getBytes("utf-8");
        MessageDigest digester = MessageDigest.getInstance("");
        // The digest length sets the AES key size, which must be 16, 24 or 32 bytes for the cipher
        // to accept the key.
        byte[] keyBytes = digester.digest(password.getBytes("utf-8"));

        SecretKeySpec newKey = new SecretKeySpec(keyBytes, "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, newKey);

        // The buffer is sized with getOutputSize for the padded result, e.g. 16 bytes for 5 input
        // bytes; update and doFinal fill it, and the whole buffer is hex-encoded.
        byte[] output = new byte[cipher.getOutputSize(textBytes.length)];
        int ptLength = cipher.update(textBytes, 0, textBytes.length, output, 0);
        ptLength += cipher.doFinal(output, ptLength);

        String hexEnc = toHex(output);
        return hexEnc;
    }

    private static String toHex(byte[] source) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < source.length; i++) {
            // Masking with 0xFF maps a negative byte into 0 to 255, and single-digit results get a
            // leading zero, e.g. byte -1 gives 'ff' and byte 10 gives '0a'.
            String stmp = Integer.toHexString(source[i] & 0xFF);
            if (stmp.length() == 1) {
                sb.append("0" + stmp);
            } else {
                sb.append(stmp);
            }
        }
        return sb.toString();
    }
}
