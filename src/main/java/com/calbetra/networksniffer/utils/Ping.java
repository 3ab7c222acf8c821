/*
 * Runs the system ping, or ping6, with a packet count and a deadline, and reads all of its output.
 * Two regular expressions then pull the loss rate and the min, avg and max round-trip times out of
 * the summary. The results go into a PingResult, which is handed to the listener on the calling
 * thread; that thread blocks until ping exits.
 */
package com.calbetra.networksniffer.utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Pings a host with the system ping command and reports the loss rate and delays.
 */
public class Ping {
    /**
     * Captures the loss figure with its percent sign, e.g. "25% packet loss" gives "25%".
     */
    private static final Pattern LOSS = Pattern.compile("([\\d.]+%) packet loss");
    /**
     * Captures the first three numbers after "= " on the rtt line, e.g. "= 1.2/3.4/5.6/0.7 ms"
     * gives min 1.2, avg 3.4 and max 5.6; the fourth number is not used.
     */
    private static final Pattern RTT = Pattern.compile("= ([\\d.]+)/([\\d.]+)/([\\d.]+)");

    public interface PingListener {
        void OnNetPingFinished(PingResult result);
    }

    public static class PingResult {
        private int resultCode = -1;
        private String message;
        private String lossRate;
        private String minDelay;
        private String avgDelay;
        private String maxDelay;

        /**
         * 0 when delays were measured, -1 when only a message is known.
         */
        public int getResultCode() {
            return resultCode;
        }

        public String getMessage() {
            return message;
        }

        public String getLossRate() {
            return lossRate;
        }

        public String getMinDelay() {
            return minDelay;
        }

        public String getAvgDelay() {
            return avgDelay;
        }

        public String getMaxDelay() {
            return maxDelay;
        }
    }

    private final PingListener listener;
    private final int count;
    private final int timeoutSeconds;

    public Ping(PingListener listener, int count, int timeoutSeconds) {
        this.listener = listener;
        this.count = count;
        this.timeoutSeconds = timeoutSeconds;
    }

    /**
     * Runs the ping and tells the listener before returning.
     */
    public void ping(String host, boolean ipv6) {
        PingResult result = new PingResult();
        try {
            // -c sets the number of echo requests and -w the overall deadline in seconds, so the
            // process ends even when the host never answers.
            Process process = Runtime.getRuntime().exec(new String[]{ipv6 ? "ping6" : "ping", "-c", String.valueOf(count),
                    "-w", String.valueOf(timeoutSeconds), host});
            StringBuilder output = new StringBuilder();
            // Stdout is read to its end before waitFor, so ping cannot stall on a full output
            // pipe.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    output.append(line).append('\n');
                }
            }
            process.waitFor();
            Matcher loss = LOSS.matcher(output);
            // The loss rate is kept even when no rtt line follows, e.g. at 100% loss, so a failed
            // result can still carry it.
            if (loss.find()) {
                result.lossRate = loss.group(1);
            }
            Matcher rtt = RTT.matcher(output);
            // Only this branch sets resultCode to 0; every other path leaves it at -1 with a
            // message.
            if (rtt.find()) {
                result.minDelay = rtt.group(1) + "ms";
                result.avgDelay = rtt.group(2) + "ms";
                result.maxDelay = rtt.group(3) + "ms";
                result.resultCode = 0;
            } else {
                result.message = "ping " + host + " failed";
            }
        } catch (Exception e) {
            // Covers exec failures and an interrupted waitFor; the delays stay null.
            result.message = "ping " + host + " failed: " + e.getMessage();
        }
        if (listener != null) {
            listener.OnNetPingFinished(result);
        }
    }
}
