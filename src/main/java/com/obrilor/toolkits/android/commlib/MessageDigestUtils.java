/*
 * Computes a digest of a file on disk and returns it as a string. computeFileDigest first checks
 * that the file exists and gets the algorithm name for the Type from toAlgorithmName. It then
 * feeds the file into a MessageDigest in fixed-size chunks and formats the digest bytes with
 * toHexString. The stream is closed in the finally block whether hashing succeeds or throws.
 */
package com.obrilor.toolkits.android.commlib;

import android.support.annotation.NonNull;

import com.obrilor.toolkits.android.commlib.fileutil.FileUtils;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class MessageDigestUtils {
	
	public static enum Type {
		@SuppressWarnings("unused")
		MD5, SHA1
	}
	
	@NonNull
	private static String toAlgorithmName(final Type type)
			throws NoSuchAlgorithmException {
		String algo = null;
		// A null type throws NullPointerException at this switch, before the null check below is
		// reached.
		switch (type) {
		case MD5:
			algo = "";
			break;

		case SHA1:
			algo = "";
			break;

		default:
			break;
		}

		if (algo == null) {
			throw new NoSuchAlgorithmException(type.toString());
		}

		return algo;
	}

	@NonNull
	private static String toHexString(@NonNull final byte[] bs) {
		String result = "";
		if (bs.length == 0) {
			return result;
		}

		// The capacity is only a sizing hint; an empty array has already returned above.
		StringBuilder builder = new StringBuilder(bs.length * 2);
		for (byte b : bs) {
			builder.append(String.format("", b));
		}
		result = builder.toString();

		return result;
	}

	/**
	 * 计算摘要
	 *
	 * @param fullname
	 *            要计算摘要的磁盘文件的全路径名
	 * @param type
	 *            摘要的运算方法
	 * @return 摘要
	 * @throws IOException
	 *            文件不存在或读取失败
	 * @throws NoSuchAlgorithmException
	 *            不支持的摘要运算方法
	 */
	@NonNull
	public static String computeFileDigest(@NonNull final String fullname, final Type type) throws IOException, NoSuchAlgorithmException {
		if (!FileUtils.exists(fullname)) {
			throw new FileNotFoundException(fullname);
		}

		final int BUFFER_SIZE = 1024; // 每次读取的步长
		FileInputStream inputStream = null;

		try {
			inputStream = new FileInputStream(fullname);
			byte[] buffer = new byte[BUFFER_SIZE];

			MessageDigest digest = MessageDigest.getInstance(toAlgorithmName(type));

			while (true) {
				// read may return fewer bytes than requested, and only readCount bytes are hashed,
				// so bytes left in the buffer from an earlier longer read never get in. For a
				// 2500-byte file the reads give 1024, 1024 and 452, then -1 ends the loop.
				int readCount = inputStream.read(buffer, 0, BUFFER_SIZE);
				if (readCount == -1) {
					break;
				}

				if (readCount == 0) {
					continue;
				}

				digest.update(buffer, 0, readCount);
			}

			String result = toHexString(digest.digest());
			return result;
		}
		finally {
			IoUtils.closeQuietly((Closeable) inputStream);
		}
	}
}
