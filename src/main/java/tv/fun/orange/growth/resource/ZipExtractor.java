/*
 * Unpacks a zip archive into a target directory and returns the files it produced. The two string
 * overloads turn blank paths into null and hand off to extractZipEntries. That method walks every
 * entry, keeps only names containing the filter string when one is given, and writes each entry
 * through extractZipEntry. Extraction stops at the first entry that cannot be written and returns
 * the list built so far.
 */
package tv.fun.orange.growth.resource;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Zip 解压
 *
 */
public final class ZipExtractor {

	/**
	 * 解压zip文件
	 * @param zipFilePath: zip文件路径 如: /data/local/test/test.zip
	 * @param targetDirPath: 目标路径，解压到此路径，如: /data/local/test/test
	 * @return 返回解压出的文件列表；路径为空白时返回null
	 */
	public static List<File> extractZip(String zipFilePath, String targetDirPath) throws IOException {
		return extractZipFiltered(zipFilePath, targetDirPath, null);
	}

	/**
	 * 按文件名过滤 解压zip文件
	 * @param zipFilePath: zip文件路径 如: /data/local/test/test.zip
	 * @param targetDirPath: 目标路径，解压到此路径，如: /data/local/test/test
	 * @param filterFileEntryName: 过滤的ZIP实体文件名，如果为空或空白字符串，则不过滤
	 * @return 返回解压出的文件列表；路径为空白时返回null
	 */
	public static List<File> extractZipFiltered(String zipFilePath, String targetDirPath, String filterFileEntryName) throws IOException {
		return extractZipEntries(toFileOrNull(zipFilePath), toFileOrNull(targetDirPath), filterFileEntryName);
	}

	/**
	 * 按文件名过滤 解压zip文件
	 * @param zipFile: zip文件 如: /data/local/test/test.zip
	 * @param dir: 目标路径，解压到此路径，如: /data/local/test/test
	 * @param filterFileEntryName: 过滤的ZIP实体文件名，如果为空或空白字符串，则不过滤
	 * @return 返回解压出的文件列表；zipFile或dir为null时返回null
	 */
	public static List<File> extractZipEntries(File zipFile, File dir, String filterFileEntryName) throws IOException {

		// Null inputs, including blank paths from the string overloads, give null rather than an
		// empty list.
		if (zipFile == null || dir == null) {
			return null;
		}
		final List<File> result = new ArrayList<File>();

		ZipFile zFile = new ZipFile(zipFile);
		try {

			Enumeration<? extends ZipEntry> entries = zFile.entries();	//枚举方式

			ZipEntry entry;
			String entryName;
			if (isBlank(filterFileEntryName)) {


				while (entries.hasMoreElements()) {

					entry = entries.nextElement();
					// Backslashes become forward slashes so such names form subdirectories; any
					// name still containing ../ is logged and skipped instead of being written.
					entryName = entry.getName().replace("\\", "/");

					if(entryName.contains("../")) {
						Log.e("ZipUtils", "entryName: " + entryName + " is dangerous!");
						continue;
					}

					// A false result ends extraction early with the partial list; the ZipFile is
					// still closed by the finally block.
					if (!extractZipEntry(dir, result, zFile, entry, entryName)) {
						return result;
					}
				}
			} else {
				while (entries.hasMoreElements()) {

					entry = entries.nextElement();
					entryName = entry.getName().replace("\\", "/");
					if(entryName.contains("../")) {
						Log.e("ZipUtils", "entryName: " + entryName + " is dangerous!");
						continue;
					}

					// 过滤文件名
					if (entryName.contains(filterFileEntryName) &&
							!extractZipEntry(dir, result, zFile, entry, entryName)) {
						return result;
					}
				}
			}

		} finally {
			zFile.close();
		}

		return result;
	}

	/**
	 * 解压单个条目到目标目录，并记录到outExtractedFiles
	 * @return 目录创建或文件写入成功返回true
	 */
	private static boolean extractZipEntry(File dir, List<File> outExtractedFiles, ZipFile zFile, ZipEntry entry, String outEntryName)
			throws IOException {

		BufferedInputStream inputStream = null;
		BufferedOutputStream outputStream = null;

		boolean result = false;
		File extractedFile = new File(dir, outEntryName);
		// The target is recorded before anything is written, so the returned list can include the
		// entry that failed.
		outExtractedFiles.add(extractedFile);

		if (entry.isDirectory()) {
			result = ensureDirectory(extractedFile);
		} else {
			// An existing regular file is reused and truncated by FileOutputStream; a directory at
			// that path, or a parent that cannot be made, fails the entry.
			if (!createFileIfMissing(extractedFile)) {
				return false;
			}

			try {
				inputStream = new BufferedInputStream(zFile.getInputStream(entry));
				outputStream = new BufferedOutputStream(new FileOutputStream(extractedFile));
				int len;
				byte[] buffer = new byte[8 * 1024];
				while ((len = inputStream.read(buffer)) != -1) {
					outputStream.write(buffer, 0, len);
				}
			} finally {
				// Both streams are closed even when the copy throws, and the IOException then
				// passes to the caller.
				if (inputStream != null) {
					inputStream.close();
				}
				if (outputStream != null) {
					outputStream.close();
				}
			}

			result = true;
		}

		return result;
	}

	private static boolean ensureDirectory(File dir) {

		if (dir != null) {
			// An existing path that is not a directory counts as failure instead of being
			// replaced.
			return dir.exists() ? dir.isDirectory() : dir.mkdirs();
		}
		return false;
	}

	private static boolean createFileIfMissing(File file) {

		boolean result = false;

		if (file != null) {
			if (file.exists()) {
				result = file.isFile();
			} else if (ensureDirectory(file.getParentFile())) {
				try {
					result = file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}

	private static File toFileOrNull(String path) {
		return isBlank(path) ? null : new File(path);
	}

	private static boolean isBlank(String text) {

		// Null, empty and all-whitespace strings are blank, so a null filter means no filtering.
		if (text != null) {
			int len = text.length();
			for (int i = 0; i < len; ++i) {

				if (!Character.isWhitespace(text.charAt(i))) {
					return false;
				}
			}
		}
		return true;
	}
}
