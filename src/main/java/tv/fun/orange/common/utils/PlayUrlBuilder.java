/*
 * Builds play URLs of the form host/play/mid.mi?tm=…&token=…. The host is drawn at random from
 * five fixed hosts unless the caller passes one. The token is Md5Util's digest of mid, the current
 * time in milliseconds and a fixed string.
 */
package tv.fun.orange.common.utils;

import java.util.Random;

public class PlayUrlBuilder
{
    private static Random random = new Random();
    private static String[] hosts = {
            "http://cdn0-play.example",
            "http://cdn1-play.example",
            "http://cdn2-play.example",
            "http://cdn3-play.example",
            "http://cdn4-play.example"};
    public static String[] checksums
            = {
            "9B7FBC69D4252DC9ABD1A15DC2206D0D06160275",
            "23AB08C69D7FFE2AA83E5F5111697F6C185DFA79",
            "4966140B384B41302F67EFC34FEAB2D436572D1D",
            "D2E011F4B6FF41CDBF28858316EC61BC07FF97DE",
            "CC99B1DB36AFF8FF569B8873F728D57F3216D5EB",
            "4BD2DA6A1D9F02741BBDE905435ADA2C159FA2E2",
            "E030B3E8E2B91C41A7447AA8D4FA413DE0945B77"};

    private static String pickHost() {
        String host = hosts[0];
        try {
            // Uniform pick over hosts; if nextInt throws, hosts[0] is kept.
            int idx = random.nextInt(hosts.length);
            host = hosts[idx];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return host;
    }

    public static String buildPlayUrl(String mid, String mi) {
        String host = pickHost();
        return buildPlayUrlWithHost(mid, mi, host);
    }

    public static String buildPlayUrlWithHost(String mid, String mi, String host){
        long tm = System.currentTimeMillis();
        // The same tm goes into both the digest and the query. For example, mid "m1" and tm 1000
        // hash "m11000PLAY_TOKEN_SALT".
        String token = Md5Util.md5String(mid + tm + "PLAY_TOKEN_SALT");
        return String.format("%s/play/%s.%s?tm=%d&token=%s", host, mid, mi, tm, token);
    }
}
