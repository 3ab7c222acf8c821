package com.obrilor.proxy;

/**
 * Receives the answer of an asynchronous request to the local proxy.
 */
public interface FsCallBack {
    int asynCallBack(String response);
}
