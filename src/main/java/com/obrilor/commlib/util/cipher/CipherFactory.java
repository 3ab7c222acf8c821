/*
 * Builds byte ciphers by type. The only type, DES_EDE3, gives triple-DES in ECB mode with PKCS5
 * padding and one fixed key, so data encrypted by any instance decrypts with any other.
 */
package com.obrilor.commlib.util.cipher;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * Symmetric ciphers for data the app keeps on the device.
 */
public final class CipherFactory {

    public enum CipherType {
        DES_EDE3
    }

    /**
     * Encrypts and decrypts whole byte arrays.
     */
    public interface ByteCipher {
        byte[] encrypt(byte[] data) throws GeneralSecurityException;

        byte[] decrypt(byte[] data) throws GeneralSecurityException;
    }

    /**
     * The 24-byte key of the local cache files.
     */
    private static final byte[] LOCAL_KEY = "obrilor.commlib.localkey".getBytes(StandardCharsets.US_ASCII);

    public static ByteCipher create(CipherType type) {
        // The type is not checked; every call returns the triple-DES cipher.
        return new DesEde3Cipher();
    }

    private static final class DesEde3Cipher implements ByteCipher {

        private static byte[] run(int mode, byte[] data) throws GeneralSecurityException {
            // A new Cipher and key are made on each call, so instances keep no state between
            // calls. Padding rounds output up to a multiple of 8 bytes, e.g. 10 bytes encrypt to
            // 16, and decrypting data of the wrong length or padding throws.
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            // DESedeKeySpec takes the first 24 bytes of the key and throws when fewer are given.
            cipher.init(mode, SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(LOCAL_KEY)));
            return cipher.doFinal(data);
        }

        @Override
        public byte[] encrypt(byte[] data) throws GeneralSecurityException {
            return run(Cipher.ENCRYPT_MODE, data);
        }

        @Override
        public byte[] decrypt(byte[] data) throws GeneralSecurityException {
            return run(Cipher.DECRYPT_MODE, data);
        }
    }
}
