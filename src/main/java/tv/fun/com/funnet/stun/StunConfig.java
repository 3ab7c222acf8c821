/*
 * Holds process-wide STUN and proxy state in static fields that ProxyManager reads on every send.
 * NAT classification flags are set one by one and reduced to a single code by getNatType. The
 * proxy address, responded and networkChecked fields gate which requests ProxyManager may send.
 * reset returns the per-session fields to their defaults.
 */
package tv.fun.com.funnet.stun;

import android.util.Log;

import java.net.InetAddress;

import tv.fun.com.funnet.FunNetClient;

/**
 * Stun配置
 */
public class StunConfig {

    public static int retryCount = 0;
    public static int errorCount = 0;

    //端口
    private static int localPort = -1;
    //stun穿透服务器域名
    private static String stunServer = "";
    //stun服务器udp端口
    private static int stunServerPort = 18889;
    //是否是全锥形
    private static boolean fullCone = false;
    //stun是否成功
    private static boolean stunSuccess = false;
    //是否是限制锥形
    private static boolean restrictedCone = false;
    //是否是端口限制
    private static boolean portRestricted = false;
    //是否是对称型
    private static boolean symmetric = false;
    //udp是否阻塞
    private static boolean udpBlocked = false;
    //测试完是否支持环回
    private static boolean supportsHairpin = false;
    /**
     * Written only through its setter and cleared by reset; no getter reads it here.
     */
    private static InetAddress serverAddress;
    /**
     * -1 until a setter supplies a port, and reset restores -1.
     */
    private static int mappedPort = -1;
    //强制中继
    private static boolean forceRelay = false;

    /**
     * -1 until set. ProxyManager binds every outgoing socket to this port, so an unset value makes
     * those sends fail.
     */
    public static int getLocalPort() {
        return localPort;
    }

    public static void setLocalPort(int localPort) {
        StunConfig.localPort = localPort;
    }

    /**
     * When FunNetClient reports STUN as disabled, the argument is discarded and the server name is
     * cleared instead.
     */
    public static void setStunServer(String stunServer) {
        if(FunNetClient.getInstance().isStunDisabled()) {
            StunConfig.stunServer = "";
        }else{
            StunConfig.stunServer = stunServer;
        }
        Log.d("Proxy","stunServer: "+StunConfig.stunServer);
    }

    public static String getStunServer() {
        return stunServer;
    }

    public static void setStunServerPort(int stunServerPort) {
        StunConfig.stunServerPort = stunServerPort;
    }

    public static int getStunServerPort() {
        return stunServerPort;
    }

    public static void setFullCone(boolean fullCone) {
        StunConfig.fullCone = fullCone;
    }

    public static boolean isStunSuccess() {
        return stunSuccess;
    }

    public static void setStunSuccess(boolean stunSuccess) {
        StunConfig.stunSuccess = stunSuccess;
    }

    public static void setRestrictedCone(boolean restrictedCone) {
        StunConfig.restrictedCone = restrictedCone;
    }

    public static void setPortRestricted(boolean portRestricted) {
        StunConfig.portRestricted = portRestricted;
    }

    public static void setSymmetric(boolean symmetric) {
        StunConfig.symmetric = symmetric;
    }

    public static void setUdpBlocked(boolean udpBlocked) {
        StunConfig.udpBlocked = udpBlocked;
    }

    public static void setSupportsHairpin(boolean supportsHairpin) {
        StunConfig.supportsHairpin = supportsHairpin;
    }

    public static void setServerAddress(InetAddress serverAddress) {
        StunConfig.serverAddress = serverAddress;
    }

    public static void setMappedPort(int mappedPort) {
        StunConfig.mappedPort = mappedPort;
    }

    public static void setForceRelay(boolean forceRelay) {
        StunConfig.forceRelay = forceRelay;
    }

    /**
     * Checked in priority order, so the first true flag decides. For example, fullCone and
     * symmetric both true gives 4, and no flag set gives 0. The result is the seed of the binding
     * request.
     */
    public static int getNatType(){
        int natType = 0;
        if(fullCone){
            natType = 4;
        } else if(restrictedCone){
            natType = 1;
        } else if(portRestricted){
            natType = 2;
        } else if(symmetric){
            natType = 3;
        } else if(udpBlocked){
            natType = 10;
        }
        return natType;
    }

    /**
     * Null until set. ProxyManager treats null or empty as "no proxy yet": it keeps sending
     * binding requests and refuses url requests.
     */
    private static String proxyIp = null;
    private static int proxyPort = -1;
    private static boolean running = false;
    /**
     * The proxy url requests in ProxyManager are sent only while this is true.
     */
    private static boolean responded = false;
    /**
     * Binding requests are sent only after this is set to true.
     */
    private static boolean networkChecked = false;

    public static String getProxyIp() {
        return proxyIp;
    }

    public static void setProxyIp(String proxyIp) {
        StunConfig.proxyIp = proxyIp;
    }

    public static int getProxyPort() {
        return proxyPort;
    }

    public static void setProxyPort(int proxyPort) {
        StunConfig.proxyPort = proxyPort;
    }

    public static boolean isResponded() {
        return responded;
    }

    public static void setResponded(boolean responded) {
        StunConfig.responded = responded;
    }

    public static boolean isNetworkChecked() {
        return networkChecked;
    }

    public static void setNetworkChecked(boolean networkChecked) {
        StunConfig.networkChecked = networkChecked;
    }

    /**
     * Clears the NAT flags, the proxy address, the local port and the progress flags. stunServer,
     * stunServerPort, retryCount and errorCount keep their values.
     */
    public static void reset(){
        fullCone = false;
        stunSuccess = false;
        restrictedCone = false;
        portRestricted = false;
        symmetric = false;
        udpBlocked = false;
        supportsHairpin = false;
        serverAddress = null;
        mappedPort = -1;
        forceRelay = false;
        proxyIp = null;
        proxyPort = -1;
        localPort = -1;
        running = false;
        responded = false;
        networkChecked = false;
    }
}
