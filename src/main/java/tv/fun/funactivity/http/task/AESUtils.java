/*
 * Converts strings to and from two reversible encodings used on server traffic. The encode/decode
 * pair runs AES in ECB mode with PKCS5 padding, taking the key bytes straight from the password
 * through getKey and carrying the ciphertext as uppercase hex text. The encode_2/decrypt pair
 * Base64-encodes, XORs each character with the key character at the same position modulo the key
 * length, and Base64-encodes again. Neither pair keeps state between calls, and cipher failures
 * are printed and turned into a null return rather than thrown.
 */
package tv.fun.funactivity.http.task;

import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils {

	/**
	 * encrypt and decrypt must share this transformation, otherwise the padding check on
	 * decryption fails.
	 */
	static final String algorithmStr = "AES/ECB/PKCS5Padding";

	/**
	 * Returns raw ciphertext of the UTF-8 bytes, padded up to the next multiple of 16; a 20-byte
	 * input gives 32 bytes, and a 16-byte input also gives 32 because PKCS5 always adds at least
	 * one padding byte.
	 */
	public static byte[] encrypt(String content, String password) {
		try {
			byte[] keyBytes = getKey(password);
			SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
			Cipher encryptCipher = Cipher.getInstance(algorithmStr);
			byte[] byteContent = content.getBytes("utf-8");
			encryptCipher.init(Cipher.ENCRYPT_MODE, key);
			byte[] result = encryptCipher.doFinal(byteContent);
			return result;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns null on any listed cipher failure; a wrong key or altered data usually surfaces here
	 * as BadPaddingException.
	 */
	private static byte[] decrypt(byte[] content, String password) {
		try {
			byte[] keyBytes = getKey(password);
			SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
			Cipher decryptCipher = Cipher.getInstance(algorithmStr);
			decryptCipher.init(Cipher.DECRYPT_MODE, key);
			return decryptCipher.doFinal(content);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * A null password yields the freshly allocated 24-byte array; otherwise the password's bytes
	 * in the platform default charset are used, so their length must be 16, 24 or 32 or init
	 * throws InvalidKeyException.
	 */
	private static byte[] getKey(String password) {
		byte[] rByte = new byte[24];
		if (null != password) {
			rByte = password.getBytes();
		}
		return rByte;
	}

	private static String parseByte2HexStr(byte[] buf) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < buf.length; i++) {
			// Masking with 0xFF stops sign extension, so byte -1 gives "ff" instead of "ffffffff";
			// a single digit such as "a" is padded to "0A".
			String hex = Integer.toHexString(buf[i] & 0xFF);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			sb.append(hex.toUpperCase());
		}
		return sb.toString();
	}

	/**
	 * Reads the text two digits at a time, for example "1F" gives 1*16+15 = 31; an odd final digit
	 * is ignored, empty text gives null and a non-hex digit throws NumberFormatException.
	 */
	public static byte[] parseHexStr2Byte(String hexStr) {
		if (hexStr.length() < 1)
			return null;
		byte[] result = new byte[hexStr.length() / 2];
		for (int i = 0; i < hexStr.length() / 2; i++) {
			int high = Integer.parseInt(hexStr.substring(i * 2, i * 2 + 1), 16);
			int low = Integer.parseInt(hexStr.substring(i * 2 + 1, i * 2 + 2),
					16);
			result[i] = (byte) (high * 16 + low);
		}
		return result;
	}

	public static String encode(String content, String keyBytes) {
		return parseByte2HexStr(encrypt(content, keyBytes));
	}

	/**
	 * The decrypted bytes are turned into a String with the platform default charset.
	 */
	public static String decode(String content, String keyBytes) {
		byte[] decryptResult = decrypt(parseHexStr2Byte(content), keyBytes);
		return new String(decryptResult);
	}
	
	// Base64-encodes the content, XORs it with the repeated key, then Base64-encodes the result again
	public static String encode_2( StringBuffer content, String key ) {
		// Base64.DEFAULT wraps lines and ends with a newline, and those characters are XORed with
		// the key as well.
		StringBuffer newString = new StringBuffer(new String( Base64.encode(content.toString().getBytes(), Base64.DEFAULT) ) );
		int j=0;
		int k = key.length();
		for( int i = 0; i < newString.length(); i++ ) {
			// For a three-character key, position 5 uses key character 5 % 3 = 2.
			j=i%k;
			char ch = newString.charAt(i);
			ch = (char) (ch ^ key.charAt(j));
			newString.setCharAt(i, ch);
		}
		Log.e("AESDebug", new String( Base64.encode(newString.toString().getBytes(), Base64.DEFAULT) ));
		return new String( Base64.encode(newString.toString().getBytes(), Base64.DEFAULT) );
	}

	// Reverses encode_2: Base64-decode, XOR with the repeated key, Base64-decode again
	public static String decrypt( StringBuffer content, String key ) {
		try {
			// XOR with the same key undoes itself, so the loop below is identical to the one in
			// encode_2; any exception, including bad Base64, ends in null.
			StringBuffer newString = new StringBuffer(new String( Base64.decode(content.toString(), Base64.DEFAULT) ) );
			
			
			int j = 0;
			int k = key.length();
			for( int i = 0; i < newString.length(); i++ ) {
				j = i % k;
				char ch = newString.charAt(i);
				ch = (char) (ch ^ key.charAt(j));
				newString.setCharAt(i, ch);
			}
			content = newString;
			return new String( Base64.decode(content.toString(), Base64.DEFAULT) );
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
