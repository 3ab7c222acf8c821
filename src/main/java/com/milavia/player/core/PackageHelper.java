package com.milavia.player.core;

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

public class PackageHelper {
	private static final String TAG = "PackageHelper";
	/**
	 * POSIX owner read, write and execute bits in octal, passed as the mode when
	 * File.setExecutable is not found.
	 */
	private static final int S_IRWXU = 00700;
	
	public static void unpackNativeLibs(Context context, String packageResDir) 
		    throws IOException 
		{ 
		    String apkPath = context.getPackageResourcePath(); 

		    String v1AbiString = Build.CPU_ABI; 

		    // Defaults to null, so a missing property or a failed reflective lookup leaves the
		    // secondary ABI unset and it is never matched.
		    String v2Abi2String = getSystemProperty(context, "ro.product.cpu.abi2", null); 

		    ZipFile zipFile = new ZipFile(apkPath); 
		    try  
		    { 
		        boolean v1Available = false; 
		        boolean v2Abi2Available = false; 

		        Enumeration<? extends ZipEntry> entries = zipFile.entries(); 
		        while (entries.hasMoreElements()) 
		        { 
		            String nameString = entries.nextElement().getName(); 
		            // For example "lib/armeabi/libfoo.so" splits into three parts; deeper paths or
		            // other top folders give a different shape and are skipped.
		            String[] parts = nameString.split("/"); 
		            // entry format: lib/ARCH/xxx.so 
		            if(parts.length==3 && parts[0].equals("lib") && parts[2].endsWith(".so")) 
		            { 
		                if(parts[1].equals(v1AbiString)) 
		                { 
		                    v1Available = true; 
		                    // The primary ABI always wins, so one match ends the scan.
		                    break; 
		                } 
		                if(v2Abi2String!=null && parts[1].equals(v2Abi2String)) 
		                { 
		                    v2Abi2Available = true; 
		                } 
		            } 
		        } 

		        String abiString = null; 
		        if(v1Available) 
		        { 
		            abiString = v1AbiString; 
		        } 
		        else if (v2Abi2Available) 
		        { 
		            abiString = v2Abi2String; 
		        } 

		        if(abiString==null) 
		        { 
		            throw new IOException("APK contains no native libs for "+v1AbiString+" or "+v2Abi2String); 
		        } 

		        File packageResDirFile = new File(packageResDir); 
		        // The result is ignored and only the last level is created; if a parent is
		        // missing, copyToFile later fails and the method throws.
		        packageResDirFile.mkdir(); 

		        entries = zipFile.entries(); 
		        while (entries.hasMoreElements()) 
		        { 
		            ZipEntry entry = entries.nextElement(); 
		            String nameString = entry.getName(); 
		            String[] parts = nameString.split("/"); 
		            // entry format: lib/ARCH/xxx.so 
		            if(parts.length==3 && parts[0].equals("lib") && parts[1].equals(abiString) && parts[2].endsWith(".so")) 
		            { 
		                InputStream inputStream = zipFile.getInputStream(entry); 
		                File outputFile = new File(packageResDir, parts[2]); 
		                try 
		                { 
		                    // Short-circuit order: copy, then timestamp, then permissions. A
		                    // failure at any step deletes only this file; libraries extracted
		                    // earlier stay in place.
		                    if(!copyToFile(inputStream, outputFile) 
		                            || !outputFile.setLastModified(entry.getTime()) 
		                            || !setExecutable(context, outputFile)) 
		                    { 
		                        outputFile.delete(); 
		                        throw new IOException("Cannot extract from "+nameString+" to "+outputFile.getAbsolutePath()); 
		                    } 
		                } 
		                finally 
		                { 
		                    // The entry stream is closed even when the extraction throws.
		                    inputStream.close(); 
		                } 
		            } 
		        } 
		    } 
		    finally  
		    { 
		        zipFile.close(); 
		    } 
		} 

		public static boolean copyToFile(InputStream inputStream, File destFile) { 
		    try  
		    { 
		        // Any existing file is removed first so the copy starts from an empty file.
		        if (destFile.exists()) { 
		            destFile.delete(); 
		        } 

		        OutputStream out = new FileOutputStream(destFile); 
		        try { 
		            byte[] buffer = new byte[4096]; 
		            int bytesRead; 
		            // read returns -1 at end of stream; a zero-byte read just loops again.
		            while ((bytesRead = inputStream.read(buffer)) >= 0) { 
		                out.write(buffer, 0, bytesRead); 
		            } 
		        } finally { 
		            out.close(); 
		        } 
		    }  
		    catch (IOException e)  
		    { 
		        // Any error while opening, writing or closing the output gives false; the input
		        // stream is left open because the caller closes it.
		        return false; 
		    } 
		    return true; 
		} 
		 
		public static String getSystemProperty(Context context, String key, String defaultValue) { 
		    String value = defaultValue; 
		    try { 
		        Class<?> c = context.getClassLoader().loadClass("android.os.SystemProperties"); 
		        Method get = c.getMethod("get", String.class, String.class); 
		        // The target is a static method, so the class object passed as receiver is
		        // ignored; any exception keeps the default value.
		        value = (String)(get.invoke(c, new String(key), defaultValue==null ? null : new String(defaultValue)) ); 
		    } 
		    catch (Exception e) 
		    { 
		    } 
		    return value; 
		} 

		public static boolean setExecutable(Context context, File f) 
		{ 
		    boolean bRet = false; 
		    try  
		    { 
		        // Looked up reflectively so that a missing method raises NoSuchMethodException and
		        // switches to the fallback below.
		        Method setExecutable = File.class.getMethod("setExecutable", boolean.class); 
		        bRet = (Boolean)setExecutable.invoke(f, new Boolean(true)); 
		    } 
		    catch (NoSuchMethodException e)  
		    { 
		        // Fallback for platforms without File.setExecutable 
		        try  
		        { 
		            Class<?> FileUtils = context.getClassLoader().loadClass("android.os.FileUtils"); 
		            Method setPermissions = FileUtils.getMethod("setPermissions", String.class, int.class, int.class, int.class); 
		            // Mode 0700 with uid and gid of -1; the call returns an errno, where 0 means
		            // success.
		            int errno = (Integer)setPermissions.invoke(FileUtils, new String(f.getAbsolutePath()), new Integer(S_IRWXU), new Integer(-1), new Integer(-1)); 
		            bRet = ( errno==0 ? true : false ); 
		        } 
		        catch (Exception e2)  
		        { 
		        } 
		    } 
		    catch (Exception e)  
		    { 
		    } 
		    // Stays false on any exception other than the handled fallback.
		    return bRet; 
		}
}
