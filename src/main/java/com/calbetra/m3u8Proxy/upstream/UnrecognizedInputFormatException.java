package com.calbetra.m3u8Proxy.upstream;

/**
 * Thrown when the input is not an m3u8 playlist at all. The message carries the first line read,
 * so callers can tell what the server sent instead.
 */
public class UnrecognizedInputFormatException extends ParserException {

    public UnrecognizedInputFormatException(String message) {
        super(message);
    }
}
