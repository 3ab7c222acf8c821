/*
 * Declares native entry points for setup, playback start/pause/resume/end, custom events and
 * shutdown, all backed by the kystb library.
 */
package com.cyrelio.jni;

public class JNITools {
	static {
		try{
			// A load failure is swallowed here, so the class still loads but each native call then
			// throws UnsatisfiedLinkError.
			System.loadLibrary("kystb");			
		}catch(UnsatisfiedLinkError e){
			
		}
	}

public native int  KYinit(String APPKEY,String DEVICE_ID,String APPID,String channel,String File_Path,int mode,String Model,String OSVersion,String resv);
public native int  KYplayStart(int Array_size,String key,String value);
public native int  KYplayPause(int Array_size,String key,String value);
public native int  KYplayResume(int Array_size,String key,String value);
public native int  KYplayEnd(int Array_size,String key,String value);
public native int  KYtrackCustom(int Array_size,String key,String value);
public native int  KYuninit();

}
