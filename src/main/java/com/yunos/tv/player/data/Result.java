/*
 * Serializable response envelope with a success flag, numeric code, message and payload of type T.
 */
package com.yunos.tv.player.data;

import java.io.Serializable;

public class Result<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    public boolean success;

    public int code;

    public String message;

    public T data;
}
