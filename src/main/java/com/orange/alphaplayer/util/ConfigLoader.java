/*
 * Reads a folder's config.json as UTF-8 text and turns it into a MyAlphaAdConfigModel with Gson.
 * It returns null when the folder path is empty, the folder or file does not exist, or the file
 * could not be opened.
 */
package com.orange.alphaplayer.util;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.orange.alphaplayer.bean.MyAlphaAdConfigModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class ConfigLoader {

    public static MyAlphaAdConfigModel loadConfig(String folderPath){
        if(TextUtils.isEmpty(folderPath)){
           return null;
        }

        File dic = new File(folderPath);
        if(!dic.exists()){
            return null;
        }


        // The file name is joined without doubling the separator, so "/sdcard/ad/" and
        // "/sdcard/ad" both give "/sdcard/ad/config.json".
        String path = folderPath;
        if(path.endsWith(File.separator)){
            path = path+"config.json";
        }else{
            path = path+File.separator+"config.json";
        }
        File file = new File(path);
        if(!file.exists()){
            return null;
        }

        FileInputStream fin = null;
        InputStreamReader reader = null;
        char[] input = null;
        int length = 0;
        try {
            fin = new FileInputStream(path);
            reader = new InputStreamReader(fin, "UTF-8");
            // The buffer is sized from available() bytes, while the reader counts chars, so
            // multi-byte UTF-8 text fills only part of the buffer; only that part is used.
            input = new char[fin.available()];
            int n;
            // The loop adds up the chars read until the buffer is full or read reports end of
            // stream, so length counts only the filled part.
            while (length < input.length && (n = reader.read(input, length, input.length - length)) > 0) {
                length += n;
            }
            reader.close();
            fin.close();
        } catch(IOException e){
            Log.e("JsonUtil", "parse: "+e.toString());
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
                if (fin != null) {
                    fin.close();
                }
            } catch (IOException e) {
                Log.e("JsonUtil", "parse: "+e.toString());
            }
        }

        // input stays null only when opening the stream or the reader throws before the buffer is
        // made; a failure after that still parses whatever was read.
        if(input == null){
            return null;
        }

        String result = new String(input, 0, length);
        return  new Gson().fromJson(result, MyAlphaAdConfigModel.class);
    }
}
