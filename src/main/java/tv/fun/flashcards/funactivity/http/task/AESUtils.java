/*
 * Offers two separate string ciphers. encode and decode run AES with PKCS5 padding, carry the
 * ciphertext as uppercase hex, and use the key string's bytes as the AES key. encode_2 and
 * decrypt(StringBuffer, String) instead Base64-encode, XOR each character with the key repeated
 * cyclically, and Base64-encode again. BaseTask uses that decrypt when a task asks for decoding.
 * Checked exceptions in the AES path are printed and turned into null returns.
 */
package tv.fun.flashcards.funactivity.http.task;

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
	
	static final String algorithmStr = "AES/ECB/PKCS5Padding";

	/**
	 * Output is the UTF-8 length rounded up to a multiple of 16, with a full extra block when
	 * already aligned: 5 bytes give 16, 16 give 32. A key that is not 16, 24 or 32 bytes long
	 * returns null.
	 */
	public static byte[] encrypt(String content, String key) {
		try {
			// 创建密码器
			byte[] byteKey = getKey(key);
			SecretKeySpec keySpec = new SecretKeySpec(byteKey, "AES");
			Cipher cipher = Cipher.getInstance(algorithmStr);

			byte[] content_b = content.getBytes("utf-8");
			// 初始化
			cipher.init(Cipher.ENCRYPT_MODE, keySpec);
			// 加密
			byte[] result = cipher.doFinal(content_b);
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
	 * Needs input whose length is a multiple of 16 bytes and the same key used by encrypt;
	 * anything else yields null.
	 */
	private static byte[] decrypt(byte[] contentBytes, String key) {
		try {
			byte[] byteKey = getKey(key);
			SecretKeySpec keySpec = new SecretKeySpec(byteKey, "AES");
			Cipher cipher = Cipher.getInstance(algorithmStr);
			cipher.init(Cipher.DECRYPT_MODE, keySpec);

			byte[] result = cipher.doFinal(contentBytes);
			return result;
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
	 * Uses the platform default charset, so a 16-character ASCII key gives a 16-byte AES-128 key;
	 * a null key gives a fixed 24-byte array.
	 */
	private static byte[] getKey(String key) {
		if (key != null) {
			return key.getBytes();
		}
		return new byte[24];
	}

	private static String parseByte2HexStr(byte buf[]) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < buf.length; i++) {
			// Masking with 0xFF maps negative bytes into 0 to 255, and single digits are
			// left-padded: byte -1 becomes FF, byte 10 becomes 0A.
			String hex = Integer.toHexString(buf[i] & 0xFF);
			if (hex.length() == 1) {
				hex = "0" + hex;
			}
			sb.append(hex.toUpperCase());
		}
		return sb.toString();
	}

	/**
	 * Takes two hex digits per byte, high nibble first: "0A" gives 10, "FF" gives 255, stored as
	 * -1. An empty string returns null, and an odd trailing digit is dropped.
	 */
	public static byte[] parseHexStr2Byte(String hexStr) {
		if (hexStr.length() < 1)
			return null;
		byte[] result = new byte[hexStr.length() / 2];
		for (int i = 0; i < hexStr.length() / 2; i++) {
			int high = Integer.parseInt(hexStr.substring(i * 2, i * 2 + 1), 16);
			int low = Integer.parseInt(hexStr.substring(i * 2 + 1, i * 2 + 2), 16);
			result[i] = (byte) (high * 16 + low);
		}
		return result;
	}

	public static String encode(String content, String key) {
		byte[] enBytes = encrypt(content, key);
		String enHexStr = parseByte2HexStr(enBytes);
		return enHexStr;
	}

	public static String decode(String contentHexStr, String key) {
		byte[] contentBytes = parseHexStr2Byte(contentHexStr);
		byte[] debytes = decrypt(contentBytes, key);
		String decodeStr = new String(debytes);
		return decodeStr;
	}
	
	
	public static String encode_2(StringBuffer content, String key) {
		StringBuffer buffer = new StringBuffer(new String(Base64.encode(content.toString().getBytes(), Base64.DEFAULT)));
		
		int keyLen = key.length();
		
        for (int i = 0; i < buffer.length(); i++) {  
        	// Cycles through the key: with key "ab", indices 0, 1 and 2 use 'a', 'b' and 'a'. Line
        	// breaks from Base64.DEFAULT are XORed like any other character, and an empty key
        	// makes i % 0 throw ArithmeticException.
        	int keyIndex = i % keyLen;  
        	
        	char s = buffer.charAt(i);  
        	char k = key.charAt(keyIndex);  
			buffer.setCharAt(i, (char) (s ^ k));  
		}  
        
        Log.e("DevTag", new String(Base64.encode(buffer.toString().getBytes(), Base64.DEFAULT)));
        return new String(Base64.encode(buffer.toString().getBytes(), Base64.DEFAULT));
	}

	/**
	 * Undoes encode_2 with the same key because XOR is its own inverse: (s ^ k) ^ k == s. Any
	 * exception, such as bad Base64, a null key, or an empty key on non-empty input, is caught and
	 * returns null.
	 */
	public static String decrypt(StringBuffer content, String key) {
		String decodeStr = null;
		try {
			StringBuffer buffer = new StringBuffer(new String(Base64.decode(content.toString(), Base64.DEFAULT)));
			int keyLen = key.length();
	        for (int i = 0; i < buffer.length(); i++) {  
	        	int keyIndex = i % keyLen;  
	        	
	        	char s = buffer.charAt(i);  
	        	char k = key.charAt(keyIndex);  
	        	buffer.setCharAt(i, (char) (s ^ k)); 
	        	
			} 
	        decodeStr = new String(Base64.decode(buffer.toString(),Base64.DEFAULT));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return decodeStr;
	}

}
