package com.youku.ups.model;

/**
 * Why an ups request was made; a request's ATC log is sent under the event named after its case.
 */
public enum UpsRequestCase {
    NORMAL,
    PRELOAD;

    public final String eventName = name();
}
