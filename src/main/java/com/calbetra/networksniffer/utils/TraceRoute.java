/*
 * Approximates traceroute with one ping per ttl, from 1 up to 30. A router that drops the packet
 * replies with a time-exceeded message from its own address, while the host itself sends a normal
 * reply. Each hop is reported to the single shared listener as it is found, and a finish call
 * follows the loop.
 */
package com.calbetra.networksniffer.utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Traces the route to a host with the system ping command, one hop per ttl.
 */
public class TraceRoute {
    private static final int MAX_HOPS = 30;
    private static final Pattern FROM = Pattern.compile("[Ff]rom ([^ :]+)");
    private static final TraceRoute INSTANCE = new TraceRoute();

    public interface TraceRouteListener {
        void OnNetTraceUpdated(String result);

        void OnNetTraceFinished();
    }

    private TraceRouteListener listener;

    public static TraceRoute getInstance() {
        return INSTANCE;
    }

    public void setListener(TraceRouteListener listener) {
        this.listener = listener;
    }

    /**
     * Reports each hop as "ttl address" until the host answers or MAX_HOPS is reached; runs on
     * the caller's thread.
     */
    public void startTrace(String host) {
        for (int ttl = 1; ttl <= MAX_HOPS; ttl++) {
            String hop = "*";
            boolean reached = false;
            try {
                // -t sets the packet's ttl and -W waits at most 2 seconds for a reply; when
                // nothing answers, the hop stays "*" and the loop goes on.
                Process process = Runtime.getRuntime().exec(new String[]{"ping", "-c", "1", "-t", String.valueOf(ttl), "-W", "2", host});
                StringBuilder output = new StringBuilder();
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        output.append(line).append('\n');
                    }
                }
                process.waitFor();
                Matcher from = FROM.matcher(output);
                if (from.find()) {
                    hop = from.group(1);
                    // A from-line without "exceeded" is the host's own reply, so the trace ends at
                    // this ttl.
                    reached = !output.toString().contains("exceeded");
                }
            } catch (Exception e) {
                hop = "error: " + e.getMessage();
                // An error is reported as the hop and then stops the loop.
                reached = true;
            }
            if (listener != null) {
                listener.OnNetTraceUpdated(ttl + " " + hop);
            }
            if (reached) {
                break;
            }
        }
        if (listener != null) {
            listener.OnNetTraceFinished();
        }
    }
}
