/*
 * Copies the native .so libraries packed in the running app's APK into a folder and marks each
 * copy executable. unpackNativeLibs reads the APK twice. The first pass chooses between the
 * primary ABI and a secondary ABI read from a system property. The second extracts only that ABI's
 * libraries, using copyToFile for the bytes and setExecutable for the mode. Both helpers reach
 * hidden platform APIs by reflection and report failure as a false return rather than an
 * exception.
 */
package com.obrilor.player.core;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class PackageHelper  {
	private static final String TAG = "PackageHelper";
	


	// 提取了内嵌其中的so库后，修改成可执行文件的类型
	private static final int S_IRWXU = 00700;
	
	/**
	 * 从apk 包中 提供 so库到某个文件夹下
	 * 
	 * @param context  需要的 上下文
	 * @param outputFolder  库输出文件夹
	 * @throws java.io.IOException
	 */
	public static void unpackNativeLibs(Context context, String outputFolder) throws IOException {

		
		final String apkPath = context.getPackageResourcePath();
		final String targetAbiName = Build.CPU_ABI;
		// Null when the property cannot be read, because null is the default; the scan below then
		// ignores the secondary ABI.
		final String targetAbi2Name = getSystemProperty(context, "ro.product.cpu.abi2", null);
		final ZipFile apkFile;
		
		boolean hasTargetAbi = false;
		boolean hasTargetAbi2 = false;
		boolean useTargetAbi2 = false;
		
		apkFile = new ZipFile(apkPath);

		try {
			// This pass only picks the ABI. An entry counts only if its path has exactly three
			// parts ending in .so: lib/x86/libx.so splits into {lib, x86, libx.so}, while deeper
			// or shallower paths are skipped.
			for (Enumeration<? extends ZipEntry> e = apkFile.entries(); e.hasMoreElements(); ) {
				ZipEntry entry = e.nextElement();
				String[] parts = entry.getName().split("/");
				if (parts.length != 3 || !parts[0].equals("lib") || !parts[2].endsWith(".so")) {
					continue;
				}
				if (parts[1].equals(targetAbiName)) {
					hasTargetAbi = true;
					break;
				}

				if (targetAbi2Name!=null && parts[1].equals(targetAbi2Name)) {
					hasTargetAbi2 = true;
				}
			}

			// The secondary ABI is used only when no primary-ABI library exists; with neither, the
			// method throws before creating any file.
			if(!hasTargetAbi && hasTargetAbi2) {
				useTargetAbi2 = true;
			}else if(!hasTargetAbi && !hasTargetAbi2) {
				throw new IOException("APK contains no native libs for "+
						targetAbiName + " or " + targetAbi2Name);
			}

			new File(outputFolder).mkdir();
			for (Enumeration<? extends ZipEntry> e = apkFile.entries(); e.hasMoreElements(); ) {
				ZipEntry entry = e.nextElement();
				String name = entry.getName();
				String[] parts = name.split("/");
				if (parts.length != 3 || !parts[0].equals("lib") || !parts[1]
						.equals(useTargetAbi2 ? targetAbi2Name : targetAbiName) || !parts[2].endsWith(".so")) {
					continue;
				}
				
				InputStream is = apkFile.getInputStream(entry);
				// The ABI folder is dropped, so every library lands directly in outputFolder under
				// its own file name.
				final File outFile = new File(outputFolder, parts[2]);
				try {
					// Checks run in order (copy, then the zip entry's timestamp, then the exec
					// bit); the first failure deletes that file and aborts, leaving libraries
					// already extracted in place.
					if (!copyToFile(is, outFile) || !outFile.setLastModified(entry.getTime()) || !
							setExecutable(context, outFile)) {
						outFile.delete();
						throw new IOException("Cannot extract from " + name + " to " + outFile
								.getAbsolutePath());
					}
				} finally {
					// copyToFile never closes its source, so each entry's stream is closed here.
					is.close();
				}
			}
		} finally {
			apkFile.close();
		}
	}

	public static boolean copyToFile(InputStream src, File dstfile) {
		boolean isSuccess = false;
		try {
			// Maybe an old file with bad content, overwrite
			if (dstfile.exists()) {
				dstfile.delete();
			}

			OutputStream os = new FileOutputStream(dstfile);

			try {
				byte[] buffer = new byte[4096];
				while (true) {
					int len = src.read(buffer);
					if (len < 0) {
						break;
					}
					os.write(buffer, 0, len);
				}
			} finally {
				os.close();
			}
			isSuccess = true;
		} catch (IOException e){
		}
		return isSuccess;
	}
	
	public static String getSystemProperty(Context context, final String key, final String defaultValue) {
		String result = defaultValue;
		try {
			final ClassLoader cl = context.getClassLoader();
			// SystemProperties is loaded and called by reflection; any failure, such as a missing
			// class or method, returns defaultValue.
			final Class<?> SystemProperties = cl.loadClass("android.os.SystemProperties");
			final Method get = SystemProperties.getMethod("get", String.class, String.class);
			result = (String) (get.invoke(SystemProperties, new String(key), defaultValue==null ? null : new String (defaultValue)));
		} catch (Exception e) {
		}
		return result;
	}
	
	


	
	public static boolean setExecutable(Context context, File file) {
		boolean isSuccess = false;
		try {
			isSuccess = (Boolean)File.class.getMethod("setExecutable", boolean.class).invoke(file, new Boolean(true));
			
		} catch (NoSuchMethodException e) {
			try {
				final ClassLoader cl = context.getClassLoader();
				final Class<?> FileUtils = cl.loadClass("android.os.FileUtils");
				// Reached only when File.setExecutable does not exist; sets mode S_IRWXU with -1
				// for owner and group, and success means the call returned 0.
				final Method setPermissions = FileUtils.getMethod("setPermissions", String.class, int.class, int.class, int.class);
				int result = (Integer) setPermissions.invoke(
						FileUtils,
						new String (file.getAbsolutePath()),
						new Integer(S_IRWXU),
						new Integer(-1),
						new Integer(-1));
				isSuccess = ( 0 == result);
			} catch (Exception ee) {
			}
		} catch (Exception e) {
		}
		return isSuccess;
	}
}
