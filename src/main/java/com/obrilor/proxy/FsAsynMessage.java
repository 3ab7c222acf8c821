/*
 * Pairs a message string with the callback that receives it; processCallback hands the string to
 * that callback and returns its result.
 */
package com.obrilor.proxy;

public class FsAsynMessage {
    private String message;
    private FsCallBack callback;

    public FsAsynMessage(FsCallBack cb, String msg) {
        message = msg;
        callback = cb;
    }

    public int processCallback() {
        return callback.asynCallBack(message);
    }

    public String getMessage() {
        return message;
    }

    public FsCallBack getCallBack() {
        return callback;
    }
}
