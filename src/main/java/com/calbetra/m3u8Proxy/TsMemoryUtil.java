/*
 * Static Android helpers: one reports whether any network is connected, the other finds a stack
 * frame's line number for a given class.
 */
package com.calbetra.m3u8Proxy;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class TsMemoryUtil {
    /**
     * Checks the active network first, then the state of every network; any Throwable, such as one
     * from a null ProxyConfig.sContext, yields false.
     */
    public static boolean isNetworkAvailable()
    {
        try{
            //检查连接情况
            ConnectivityManager cm = (ConnectivityManager) ProxyConfig.sContext.getSystemService (
                    Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if(ni != null && ni.isConnected())
            {
                return true;
            }
            NetworkInfo[] nis = cm.getAllNetworkInfo();
            if(nis != null)
            {
                for(int i = 0; i < nis.length; i++)
                {
                    if(nis[i].getState() == NetworkInfo.State.CONNECTED)
                    {
                        return true;
                    }
                }
            }
        }catch(Throwable t)
        {
            return false;
        }
        return false;
    }

    /**
     * Returns the line of the first frame whose class name starts with className, so nested
     * classes like Name$1 also match. A null or empty name picks the top frame, and no match or
     * any failure, such as an empty stack, gives -1.
     */
    public static int findLineNumber(Throwable t,String className)
    {
        try{
            StackTraceElement[] es = t.getStackTrace();
            if(className == null || className.length() == 0)
            {
                return es[0].getLineNumber();
            }
            for(int i = 0, size = es.length; i < size; i++)
            {
                if(es[i].getClassName().startsWith(className))
                {
                    return es[i].getLineNumber();
                }
            }
        }catch (Throwable tt)
        {

        }
        return -1;
    }

}
