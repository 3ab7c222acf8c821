/*
 * Runs a network diagnosis as a chain of steps on one background handler thread and collects the
 * results into a text report. start() stores the context and callback, clears the shared report
 * and posts the first message. Each step method appends its own section to report, hands that
 * section to the callback and posts the message for the next step, so within one run the steps
 * follow one another. The order is configuration, gateway ping, DNS ping, outer reachability,
 * public IP, site request, CDN address lookup and per-host checks, and the chain ends in
 * finishReport, which writes report to external storage. With no active network, or when no test
 * address answers, the chain jumps straight to finishReport.
 */
package com.calbetra.networksniffer.entity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.calbetra.networksniffer.utils.FileUtils2;
import com.calbetra.networksniffer.utils.NetUtils;
import com.calbetra.networksniffer.utils.Ping;
import com.calbetra.networksniffer.utils.PropertyUtils;
import com.calbetra.networksniffer.utils.TraceRoute;
import com.yunos.tv.common.common.Logger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;

/**
 * The single instance is built in a static block and handed out by getInstance; the private
 * constructor keeps other code from creating more.
 */
public class NetworkProcess {
    /**
     * Tag passed to every Logger.log call in this class.
     */
    public final String logTag = "yknet_dp_";

    /**
     * 收集网络配置
     */
    public static final int MSG_WHAT_NET_PREPARE = 1121;
    /**
     * 内网网关
     */
    public static final int MSG_WHAT_NET_CHECK_GATEWAY = 1122;
    /**
     * dns ping
     */
    public static final int MSG_WHAT_NET_CHECK_DNS = 1123;
    /**
     * NS Lookup
     */
    public static final int MSG_WHAT_NET_NS_LOOKUP = 1124;
    /**
     * traceroute
     */
    public static final int MSG_WHAT_NET_TRACE_ROUTE = 1125;
    /**
     * Ping
     */
    public static final int MSG_WHAT_NET_PING = 1126;
    /**
     * socket
     */
    public static final int MSG_WHAT_NET_SOCKET = 1127;
    /**
     * HTTP
     */
    public static final int MSG_WHAT_NET_HTTP = 1128;
    /**
     * 连接优酷
     */
    public static final int MSG_WHAT_NET_CONN_BAIDU = 1129;
    /**
     * 获取外网ip
     */
    public static final int MSG_WHAT_NET_GET_NET_IP = 1137;
    /**
     * 获取CDN ip
     */
    public static final int MSG_WHAT_NET_GET_CDN_IP = 1140;
    /**
     * 写入文件
     */
    public static final int MSG_WHAT_WRITE_TO_FILE = 1136;
    /**
     * 外网可用性
     */
    public static final int MSG_WHAT_NET_TEST = 1139;

    /**
     * Host names probed by getCdnIp and lookupDomains through hostList; the static block below
     * adds them to that list.
     */
    public static final String CDN_CIBN_DOMAIN = "pl.cp31.ott.cibntv.net";
    public static final String CDN_PL_ALI_DOMAIN = "pl-ali.youku.com";
    public static final String CDN_WASU_DOMAIN = "vali.cp12.wasu.tv";
    public static final String CDN_PL_CIBN_DOMAIN = "pl.cp31.ott.cibntv.net";

    public static final String UPS_YOUKU_DOMAIN = "ups.cp31.ott.cibntv.net";
    public static final String UPS_CIBN_DOMAIN = "ups.cp12.wasu.tv";
    public static final String UPS_WASU_DOMAIN = "ups.youku.com";


    /**
     * 外网可用性判断地址
     */
    public static final InetSocketAddress[] NET_TEST_SOCKET_ADDS = new InetSocketAddress[]{
            new InetSocketAddress("114.114.114.114", 53),
            new InetSocketAddress("203.107.1.1", 80),
            new InetSocketAddress("180.76.76.76", 80),
    };

    /**
     * Receives report text: each step passes only its own finished section, and finishReport
     * passes the summary at the end.
     */
    public interface Callback {
        void notify(String report);
    }

    /**
     * Static and seeded when the class loads. setHost replaces the contents and addHost appends,
     * and the change lasts for every later run.
     */
    private static ArrayList<String> hostList = new ArrayList<>();
    /**
     * Read by requestUrls, which requests each entry once and then empties the list.
     */
    private static ArrayList<String> urlList = new ArrayList<>();

    static {
        // The order of these adds is the order in which getCdnIp and lookupDomains probe the
        // hosts.
        hostList.add(UPS_YOUKU_DOMAIN);
        hostList.add(UPS_CIBN_DOMAIN);
        hostList.add(UPS_WASU_DOMAIN);
        hostList.add(CDN_CIBN_DOMAIN);
        hostList.add(CDN_WASU_DOMAIN);
        hostList.add(CDN_PL_CIBN_DOMAIN);
        hostList.add(CDN_PL_ALI_DOMAIN);
    }

    /**************************************************************************************
     * NetworkProcess单例创建
     */
    private static NetworkProcess instance = null;

    /**
     * The static block assigns instance when the class initializes, so callers get the same object
     * on every call.
     */
    public static NetworkProcess getInstance() {
        return instance;
    }

    static {
        instance = new NetworkProcess();
    }

    private NetworkProcess() {
    }

    /**************************************************************************************/

    /**
     * Context
     */
    private Context context;

    /**
     * 回调
     */
    private Callback callback;

    /**
     * 启动时间
     */
    private long startTime;

    /**
     * 启动
     */
    public void start(Context context, Callback callback) {
        // Only the context and callback from the latest start are used; the context serves the
        // system service lookups and the Mtop client.
        this.context = context;
        this.callback = callback;
        // Empties the shared report so text from an earlier run is not written again by
        // finishReport.
        report.setLength(0);

        // The steps run on the handler thread, so start returns before any check has finished.
        startChecks();
    }

    /**
     * host
     *
     * @param host
     */
    public void setHost(String host) {
        // Drops every configured host, including the seeded ones, so later runs probe only this
        // host plus any added afterwards.
        hostList.clear();
        hostList.add(host);
    }

    /**
     * @param host
     */
    public void addHost(String host) {
        // Appends without a duplicate check, so adding the same host twice makes it probed twice.
        hostList.add(host);
    }

    /*************************************************************************************************/
    // 网络handler
    private Handler handler;
    // 网络测试结论
    private StringBuilder report = new StringBuilder();

    /**
     * Created together with the object and started at most once, because starting a Java thread a
     * second time throws IllegalThreadStateException.
     */
    private HandlerThread handlerThread = new HandlerThread("NetworkProcess");

    /**
     * 启动
     */
    private void startChecks() {
        // The thread and handler are set up on the first start only; later starts reuse the same
        // looper.
        if (handler == null) {
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // Every step runs on the handler thread, so steps never overlap within one
                    // run.
                    NetworkProcess.this.dispatchMessage(msg);
                }
            };
        }
        // Posts the first step; every later step is posted by the step before it.
        sendDelayed(MSG_WHAT_NET_PREPARE, 0);
    }

    /**
     * 延迟执行消息
     *
     * @param what
     * @param delay
     */
    private void sendDelayed(int what, long delay) {
        // Before the first start the handler is null and the message is dropped silently.
        if (handler != null) {
            handler.sendEmptyMessageDelayed(what, delay);
        }
    }

    /**
     * 通知观察者
     */
    private void notifyCallback(String report) {
        if (callback != null) {
            callback.notify(report);
        }
    }

    /**
     * 消息分发
     *
     * @param msg
     */
    private void dispatchMessage(Message msg) {
        // Codes with no case here, such as the trace route, ping, socket and HTTP codes, are
        // ignored.
        switch (msg.what) {
            case MSG_WHAT_NET_PREPARE:
                checkNetConfig();
                break;
            case MSG_WHAT_NET_CHECK_GATEWAY:
                checkGateway();
                break;
            case MSG_WHAT_NET_CHECK_DNS:
                checkDns();
                break;
            case MSG_WHAT_NET_NS_LOOKUP:
                lookupDomains();
                break;
            case MSG_WHAT_NET_TEST:
                checkOuterNetwork();
                break;
            case MSG_WHAT_NET_CONN_BAIDU:
                connectYouku();
                break;
            case MSG_WHAT_NET_GET_CDN_IP:
                getCdnIp();
                break;
            case MSG_WHAT_NET_GET_NET_IP:
                fetchPublicIp();
                break;
            case MSG_WHAT_WRITE_TO_FILE:
                finishReport();
                break;
        }
    }

    //////////////////////////////////////////////////////////////////
    // 网络配置
    private NetConfig netConfig;


    /**
     * 收集当前网络配置（IP、子网掩码、网关、DNS）
     */
    private void checkNetConfig() {
        // Sets the field that finishReport subtracts from to get the total run time.
        startTime = System.currentTimeMillis();
        StringBuilder resultReport = new StringBuilder();
        resultReport.append("+++++++++++++++++++++++++++++++++").append('\n');
        resultReport.append("     网络检测功能启动，检测进行中......").append('\n');
        resultReport.append("+++++++++++++++++++++++++++++++++").append('\n');
        try {
            ConnectivityManager connectivityManager = null;
            if (context != null) {
                connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            }
            NetworkInfo activeNetInfo = null;
            if (connectivityManager != null) {
                activeNetInfo = connectivityManager.getActiveNetworkInfo();
            }
            // With no active network the remaining probes are skipped and the chain goes straight
            // to writing the file.
            if (activeNetInfo == null) {
                resultReport.append("\n[1.网络检测-START]\n当前网络未连接");
                sendDelayed(MSG_WHAT_WRITE_TO_FILE, 0);
                notifyCallback(resultReport.toString());
                report.append(resultReport);
                Logger.log(logTag, "collectionNetConfig resultReport : " + resultReport.toString());
                return;
            }
            // Wi-Fi takes its addresses from DHCP info; every other network type goes through the
            // interface branch below.
            if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                resultReport.append("\n[1.网络检测-START]\n当前网络：").append("无线网络").append('\n');
                WifiManager wifiManager = null;
                if (context != null) {
                    wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                }
                DhcpInfo dhcpInfo = null;
                if (wifiManager != null) {
                    dhcpInfo = wifiManager.getDhcpInfo();
                }
                netConfig = new com.calbetra.networksniffer.entity.NetConfig();
                if (dhcpInfo != null) {
                    // Formatter.formatIpAddress turns the int fields of DhcpInfo into dotted IPv4
                    // text.
                    netConfig.ip = Formatter.formatIpAddress(dhcpInfo.ipAddress);
                    netConfig.netmask = Formatter.formatIpAddress(dhcpInfo.netmask);
                    netConfig.gateway = Formatter.formatIpAddress(dhcpInfo.gateway);
                    // Both DNS fields are added whether set or not, so this branch always yields
                    // two entries.
                    netConfig.dnsList = new ArrayList<>();
                    netConfig.dnsList.add(Formatter.formatIpAddress(dhcpInfo.dns1));
                    netConfig.dnsList.add(Formatter.formatIpAddress(dhcpInfo.dns2));
                }
            } else {
                resultReport.append("\n[1.网络检测-START]\n当前网络：").append("有线网络").append('\n');
                // The DNS list is created before the loop so the report code below finds it even
                // when no interface matches.
                netConfig = new NetConfig();
                netConfig.dnsList = new ArrayList<>();
                try {
                    Enumeration<NetworkInterface> eni = NetworkInterface.getNetworkInterfaces();
                    while (eni != null && eni.hasMoreElements()) {
                        NetworkInterface nif = eni.nextElement();
                        // Only interfaces that are up, not virtual and not loopback are used.
                        if (null != nif && nif.isUp() && !nif.isVirtual() && !nif.isLoopback()) {
                            Enumeration<InetAddress> enumiAp = nif.getInetAddresses();
                            // For an interface named eth0 the property keys become dhcp.eth0.mask
                            // and dhcp.eth0.gateway.
                            String keyPra = "dhcp." + nif.getName() + ".";
                            while (enumiAp.hasMoreElements()) {
                                InetAddress ap = enumiAp.nextElement();
                                // Only IPv4 addresses count, and each match overwrites ip, netmask
                                // and gateway, so the last match across all interfaces wins.
                                if (ap instanceof Inet4Address) {
                                    netConfig.ip = ap.getHostAddress().replace("/", "");
                                    netConfig.netmask = PropertyUtils.getProperty(keyPra + "mask", null);
                                    netConfig.gateway = PropertyUtils.getProperty(keyPra + "gateway", null);
                                    // When the property is empty, the mask is read through
                                    // NetUtils instead, and the report notes that fallback.
                                    if (TextUtils.isEmpty(netConfig.netmask)) {
                                        resultReport.append("从命令获取子网掩码").append('\n');
                                        netConfig.netmask = NetUtils.getNetmask(nif.getName());
                                    }

                                    if (TextUtils.isEmpty(netConfig.gateway)) {
                                        resultReport.append("从命令获取网关").append('\n');
                                        // The gateway is parsed from route output for this
                                        // interface and IP when the property gives none.
                                        String routeInfo = NetUtils.getRouteInfo(nif.getName(), netConfig.ip);
                                        netConfig.gateway = NetUtils.parseGateway(routeInfo);
                                    }

                                    // Reads net.dns1 and net.dns2 once for every matching IPv4
                                    // address, so several matches append the same servers again.
                                    for (int i = 1; i <= 2; i++) {
                                        String key = "net.dns" + i;
                                        String value = PropertyUtils.getProperty(key, null);
                                        if (!TextUtils.isEmpty(value)) {
                                            netConfig.dnsList.add(value);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (SocketException e) {
                    e.printStackTrace();
                }
            }
            if (netConfig != null) {
                // testPath is later appended to each host by httpCheck to form the request URL.
                netConfig.testPath = NetUtils.getTestPath();
                resultReport.append("IP：").append(netConfig.ip).append('\n');
                if (!TextUtils.isEmpty(netConfig.gateway)) {
                    resultReport.append("网关：").append(netConfig.gateway).append('\n');
                }
                resultReport.append("子网掩码：").append(netConfig.netmask).append('\n');
                if (netConfig.dnsList == null || netConfig.dnsList.isEmpty()) {
                    resultReport.append("DNS：").append("未配置\n");
                } else {
                    resultReport.append("首选DNS：").append(netConfig.dnsList.get(0)).append('\n');
                }
                // A list with a single entry prints the primary DNS and reports the backup as not
                // configured.
                if (netConfig.dnsList.size() < 2) {
                    resultReport.append("备用DNS：").append("未配置\n");
                } else {
                    resultReport.append("备用DNS：").append(netConfig.dnsList.get(1)).append('\n');
                }
            }
            resultReport.append("[1.网络检测-END]").append('\n');
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The next step is posted before this section is appended, but it runs on this same thread
        // and cannot start until this method returns.
        sendDelayed(MSG_WHAT_NET_CHECK_GATEWAY, 0);
        notifyCallback(resultReport.toString());
        report.append(resultReport);
        Logger.log(logTag, "collectionNetConfig resultReport : \n " + resultReport.toString());
    }

    /**
     * 检测网关
     */
    private void checkGateway() {
        StringBuilder resultReport = new StringBuilder();
        try {
            resultReport.append("\n[2.检查网关-START]\n");
            // With no gateway known, the section says so and no ping is sent.
            if (TextUtils.isEmpty(netConfig.gateway)) {
                resultReport.append("未获取到 网关");
            } else {
                String pingRes = pingHost(netConfig.gateway);
                resultReport.append(pingRes);
            }
            resultReport.append("[2.检查网关-END]\n");
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendDelayed(MSG_WHAT_NET_CHECK_DNS, 0);
        notifyCallback(resultReport.toString());
        report.append(resultReport.toString());
        Logger.log(logTag, "checkGateway resultReport :  \n" + resultReport.toString());
    }

    /**
     * 检测dns
     */
    private void checkDns() {
        StringBuilder resultReport = new StringBuilder();
        try {
            resultReport.append("\n[3.DNS检测-START]\n");
            if (netConfig.dnsList == null || netConfig.dnsList.isEmpty()) {
                resultReport.append("没有配置DNS！\n");
            } else {
                // Each DNS entry is pinged in list order, and every result is followed by a blank
                // line.
                for (String dns : netConfig.dnsList) {
                    String pingRes = pingHost(dns);
                    resultReport.append(pingRes).append("\n");
                }
            }
            resultReport.append("[3.DNS检测-END]\n");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Next comes the outer reachability test, not the lookup step.
        sendDelayed(MSG_WHAT_NET_TEST, 0);
        notifyCallback(resultReport.toString());
        report.append(resultReport.toString());
        Logger.log(logTag, "checkDns resultReport : \n" + resultReport.toString());
    }

    /**
     * 判断外网是否可用
     */
    private void checkOuterNetwork() {
        StringBuilder resultReport = new StringBuilder();
        // This local shadows the startTime field and times only this section.
        long startTime = System.currentTimeMillis();
        boolean isOuterNetWorkOk = false;
        try {
            resultReport.append("\n[4.判断外网是否可用(Socket)-START]\n");
            for (InetSocketAddress addr : NET_TEST_SOCKET_ADDS) {
                resultReport.append("尝试连接 ").append(addr.toString()).append(" ");
                Socket s = new Socket();
                try {
                    // One second timeout per address, so if all three fail the loop waits roughly
                    // three seconds.
                    s.connect(addr, 1000);
                    s.close();
                    isOuterNetWorkOk = true;
                    resultReport.append("成功\n");
                    // 1个成功就不用测试其他的了
                    break;
                } catch (IOException e) {
                    resultReport.append("失败\n");
                }
            }
            appendElapsed(resultReport, startTime);
            resultReport.append("[4.判断外网是否可用(Socket)-END]\n");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Success moves on to the public IP step; failure skips the IP, site, CDN and lookup steps
        // and goes straight to writing the file.
        if (isOuterNetWorkOk) {
            sendDelayed(MSG_WHAT_NET_GET_NET_IP, 0);
            notifyCallback(resultReport.toString());
        } else {
            sendDelayed(MSG_WHAT_WRITE_TO_FILE, 0);
            notifyCallback(resultReport.toString());
        }
        report.append(resultReport.toString());
        Logger.log(logTag, "netTest resultReport : \n" + resultReport.toString());
    }

    /**
     * 耗时
     *
     * @param text
     * @param startTime
     */
    private void appendElapsed(StringBuilder text, long startTime) {
        // With startTime 1000 and a current time of 1250 this appends 耗时:250ms.
        long endTime = System.currentTimeMillis();
        long elapse = endTime - startTime;
        text.append("耗时:").append(elapse).append("ms\n");
    }


    /**
     * 获取外网IP
     */
    private long ipStartTime = System.currentTimeMillis();
    /**
     * When true, set through setSkipThirdPartyIp, fetchPublicIp closes its section at once without
     * the Mtop request.
     */
    private boolean skipThirdPartyIp = false;
    /**
     * A field rather than a local because IpInfoListener finishes this section outside
     * fetchPublicIp.
     */
    private StringBuilder ipReport = new StringBuilder();

    private void fetchPublicIp() {
        // Cleared because the same builder is reused on every run.
        ipReport.setLength(0);
        ipStartTime = System.currentTimeMillis();
        ipReport.append("\n[5.获取外网IP-START]\n");
        // On this branch the section end, the next message and the report append are done by
        // IpInfoListener, not here.
        if (!skipThirdPartyIp) {
            requestIpInfo();
        } else {
            ipReport.append("[5.获取外网IP-END]\n");
            sendDelayed(MSG_WHAT_NET_CONN_BAIDU, 0);
            notifyCallback(ipReport.toString());
            report.append(ipReport.toString());
            Logger.log(logTag, "third getMyNetIp resultReport : \n" + ipReport.toString());
        }
    }

    /**
     * 连接优酷
     */
    private void connectYouku() {
        StringBuilder resultReport = new StringBuilder();
        try {
            resultReport.append("\n[6.测试BD-START]\n");
            // Requests a fixed HTTPS page without collecting headers; a failure is written into
            // the section by httpRequest rather than thrown.
            httpRequest(resultReport, "youku.com", "https://www.youku.com/", false);
            resultReport.append("[6.测试BD-END]\n");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Next comes the CDN address lookup.
        sendDelayed(MSG_WHAT_NET_GET_CDN_IP, 0);
        notifyCallback(resultReport.toString());
        report.append(resultReport.toString());
        Logger.log(logTag, "connectYouku resultReport : \n" + resultReport.toString());
    }


    /**
     * 获取cdn ip
     */
    private void getCdnIp() {
        StringBuilder resultReport = new StringBuilder();
        resultReport.append("\n[7.获取 CDN IP-START]\n");
        // The size is read once, before the loop starts.
        for (int i = 0, size = hostList.size(); i < size; i++) {
            long startTime = System.currentTimeMillis();
            String domainTemp = hostList.get(i);
            Socket socket = new Socket();
            // This constructor tries to resolve the host name at once; a name that does not
            // resolve makes connect throw, and the host is reported as failed.
            InetSocketAddress remoteAddr = new InetSocketAddress(domainTemp, 80);

            try {
                // Ten seconds per host, so a list of unreachable hosts can make this step long.
                socket.connect(remoteAddr, 10000);
                // InetSocketAddress.toString prints the host name, a slash, the resolved address
                // and the port, which exposes the address actually used.
                String result = socket.getRemoteSocketAddress().toString();
                resultReport.append(result).append("\n");
            } catch (Exception e) {
                resultReport.append("获取失败").append("\n");
            } finally {
                // The socket is closed on both outcomes, and any close error is ignored.
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
            appendElapsed(resultReport, startTime);
            resultReport.append("\n");
        }
        resultReport.append("[7.获取 CDN IP-END]\n");
        // Next comes the per-host check, which leads to writing the file.
        sendDelayed(MSG_WHAT_NET_NS_LOOKUP, 0);
        notifyCallback(resultReport.toString());
        report.append(resultReport.toString());
        Logger.log(logTag, "getCdnIP resultReport : \n" + resultReport.toString());
    }

    /**
     * 使用http请求
     *
     * @param url
     * @param needHeader
     */
    private void httpRequest(StringBuilder resultReport, String host, String url, boolean needHeader) {
        // Timed from before the URL is parsed, so a failed connect counts toward the elapsed time.
        long startTime = System.currentTimeMillis();
        try {
            HttpURLConnection url_con = null;
            URL url1 = new URL(url);
            // openConnection does not connect; the request goes out when getResponseCode is
            // called.
            url_con = (HttpURLConnection) url1.openConnection();
            url_con.setConnectTimeout(5000);//5 * 1000
            url_con.setReadTimeout(5000);//5 * 1000
            resultReport.append("======================").append('\n');
            resultReport.append("requesting ").append(url1).append('\n');
            resultReport.append("======================").append('\n');
            int responseCode = url_con.getResponseCode();
            resultReport.append(responseCode).append(" ");
            resultReport.append(url_con.getResponseMessage()).append('\n');
            // Headers are collected only for the URL list requests in requestUrls.
            if (needHeader) {
                resultReport.append("header info \n");
                Map<String, List<String>> map = url_con.getHeaderFields();
                resultReport.append(NetUtils.formatHeaders(map));
            }
        } catch (IOException e) {
            // lookupDomains searches for this marker; the host follows it with no separator, then
            // the stack trace.
            resultReport.append("request_failed");
            resultReport.append(host).append(Logger.getStackTraceString(e));
        }
        // The elapsed time is appended whether the request succeeded or failed.
        appendElapsed(resultReport, startTime);
    }

    /**
     * 连接到备选地址进行测试
     */
    private void lookupDomains() {
        StringBuilder resultReport = new StringBuilder();

        resultReport.append("\n[8.解析-START]").append("\n");
        for (int i = 0; i < hostList.size(); i++) {
            long startTime = System.currentTimeMillis();
            String domainTemp = hostList.get(i);
            resultReport.append("domain: ").append(domainTemp).append("\n");
            // Both checks always run, even if the socket check has already failed.
            String socketRespond = socketCheck(domainTemp);
            String httpRespond = httpCheck(domainTemp);
            // An empty result means the check threw before finishing; either that or a failure
            // marker counts as a failed host.
            if (TextUtils.isEmpty(socketRespond) || TextUtils.isEmpty(httpRespond)
                    || socketRespond.contains("socket_failed") || httpRespond.contains("request_failed")) {
                resultReport.append(domainTemp).append("DNS 解析失败：\n");
                // Only failed hosts get a ping and a trace route, and both are written into this
                // section.
                String pingRes = pingHost(domainTemp);
                resultReport.append(pingRes);
                traceRoute(resultReport, domainTemp);
            } else {
                // For healthy hosts only the socket and HTTP check results appear.
                resultReport.append(socketRespond);
                resultReport.append(httpRespond);
            }
            appendElapsed(resultReport, startTime);
            resultReport.append("\n");
        }

        resultReport.append("[8.解析-END]" + '\n');

        notifyCallback(resultReport.toString());
        report.append(resultReport.toString());

        // The file write is posted after this host loop, so it runs once all hosts are checked.
        sendDelayed(MSG_WHAT_WRITE_TO_FILE, 0);
        Logger.log(logTag, "nsLookUp resultReport : \n" + resultReport.toString());
    }

    /**
     * Returns the elapsed time followed by socket_success or socket_failed, or an empty string if
     * anything throws.
     */
    private String socketCheck(String domainTemp) {
        StringBuilder socketBuilder;
        String socketCheckResult = "";
        try {
            socketBuilder = new StringBuilder();
            long startTime = System.currentTimeMillis();
            // The listener on the shared socket helper is replaced on every call and ignores all
            // updates; only the boolean from connect matters.
            com.calbetra.networksniffer.utils.Socket.getInstance().setListener(new com.calbetra.networksniffer.utils.Socket.SocketListener() {
                @Override
                public void OnNetSocketUpdated(String result) {
                    //不处理，静默
                }

                @Override
                public void OnNetSocketFinished(String result) {
                    //不处理，静默
                }
            });
            boolean isSocketOk = com.calbetra.networksniffer.utils.Socket.getInstance().connect(domainTemp);
            String socketRespond = isSocketOk ? "socket_success" : "socket_failed";
            // The elapsed line comes before the marker, so the text reads 耗时:…ms, then
            // socket_success.
            appendElapsed(socketBuilder, startTime);
            socketBuilder.append(socketRespond).append("\n");
            socketCheckResult = socketBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return socketCheckResult;
    }

    /**
     * Returns httpRequest's output for the host, or an empty string if building or sending the
     * request throws.
     */
    private String httpCheck(String domainTemp) {
        String respond = "";
        StringBuilder httpBuilder;
        try {
            httpBuilder = new StringBuilder();
            String url = "http://" + domainTemp + "/" + netConfig.testPath;
            httpRequest(httpBuilder, domainTemp, url, false);
            respond = httpBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return respond;
    }

    /**
     * ping
     *
     * @param host
     * @return
     */
    private String pingHost(String host) {
        StringBuilder pingBuilder;
        String pingReport = "";
        try {
            pingBuilder = new StringBuilder();
            pingBuilder.append("ping[").append(host).append("]").append('\n');
            long startTime = System.currentTimeMillis();
            // The two numbers are passed to Ping unchanged; the listener writes into the builder
            // that is read after ping returns.
            new Ping(new Ping.PingListener() {
                @Override
                public void OnNetPingFinished(Ping.PingResult result) {
                    // The loss rate line is written only when the result has one.
                    if (result.getLossRate() != null) {
                        pingBuilder.append("丢包率：").append(result.getLossRate()).append("\n");
                    }
                    // A result code of -1 prints the result's message instead of the three delay
                    // values.
                    if (result.getResultCode() != -1) {
                        pingBuilder.append("最小延迟：").append(result.getMinDelay()).append("\n")
                                .append("平均延迟：").append(result.getAvgDelay()).append("\n")
                                .append("最大延迟：").append(result.getMaxDelay()).append("\n");
                    } else {
                        pingBuilder.append(result.getMessage()).append('\n');
                    }
                }
            }, 3, 6).ping(host, false);
            appendElapsed(pingBuilder, startTime);

            // Taken after ping returns, so only listener output written by then is included.
            pingReport = pingBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pingReport;
    }

    /**
     * traceRoute
     *
     * @param host
     */
    private void traceRoute(StringBuilder resultReport, String host) {
        // Appends to the caller's builder; each update line from the shared TraceRoute helper is
        // added as it arrives.
        try {
            resultReport.append("[9.traceRoute-START]").append("\n");
            long startTime = System.currentTimeMillis();
            // The listener on the TraceRoute singleton is replaced on each call.
            TraceRoute.getInstance().setListener(new TraceRoute.TraceRouteListener() {
                @Override
                public void OnNetTraceUpdated(String result) {
                    resultReport.append(result).append('\n');
                }

                @Override
                public void OnNetTraceFinished() {
                    resultReport.append("\n");
                }
            });
            resultReport.append("======================").append('\n');
            resultReport.append("traceRoute：").append(host).append('\n');
            resultReport.append("======================").append('\n');
            // The elapsed time below is measured after startTrace returns.
            TraceRoute.getInstance().startTrace(host);
            appendElapsed(resultReport, startTime);
            resultReport.append("[9.traceRoute-END]").append("\n\n");
            Logger.log(logTag, "traceRoute resultReport : " + resultReport.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 写入结论到日志文件
     */
    private void finishReport() {
        // Final step, reached from the lookup step, from a failed outer test or when no network is
        // active.
        try {
            // Run first so the URL section lands in report before the closing banner and the file
            // write.
            requestUrls();
            report.append("+++++++++++++++++++++++++++++++++").append('\n');
            report.append("     网络检测功能完成   ").append('\n');
            report.append("+++++++++++++++++++++++++++++++++").append("\n\n");
            StringBuilder sb = new StringBuilder();
            long endTime = System.currentTimeMillis();

            // Measured from the startTime field set in checkNetConfig, so it covers the whole run.
            long elapsed = endTime - startTime;
            sb.append("******************************诊断完成，正在生成报告***************************").append("\n");
            // The pattern gives one file name per second, so two runs in the same second would
            // share a name.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.CHINA);
            String timeStamp = dateFormat.format(new Date());
            String reportFileName = "network_sniffer_report_" + timeStamp + ".txt";
            String state = Environment.getExternalStorageState();
            // When storage is not mounted no file is written and the callback receives only the
            // header line, without the report.
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                File sdCardDir = Environment.getExternalStorageDirectory();
                String dir = sdCardDir.getAbsolutePath();
                // A root of /storage/x becomes /storage/x/sniffer, and /storage/x/ becomes the
                // same path.
                if (dir.endsWith("/")) {
                    dir = dir + "sniffer";
                } else {
                    dir = dir + "/sniffer";
                }
                // The directory is created and then passed to cleanDir before the new report file
                // is made in it.
                FileUtils2.createDir(dir);
                FileUtils2.cleanDir(dir);
                File file = new File(dir, reportFileName);
                try {
                    FileWriter fileWriter = new FileWriter(file);
                    fileWriter.write(report.toString());
                    fileWriter.flush();
                    fileWriter.close();
                    sb.append("报告生成写入文件完成，存储路径：" + file.getAbsolutePath()).append("\n");
                    sb.append("总用时：" + elapsed + "ms").append("\n");
                    sb.append("========详细信息======").append("\n\n");
                    sb.append(report);
                } catch (IOException e) {
                    e.printStackTrace();
                    sb.append("报告生成写入文件文件失败").append("\n");
                    sb.append("总用时：" + elapsed + "ms").append("\n");
                    sb.append("========详细信息======").append("\n\n");
                    sb.append(report).append("\n");
                    sb.append(Logger.getStackTraceString(e)).append("\n");
                }
            }
            notifyCallback(sb.toString());
            Logger.log(logTag, "traceRoute final resultReport : \n" + sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Public, so it can also be called outside the chain; on the chain it runs from finishReport.
     */
    public void requestUrls() {
        int requestUrlsSize = urlList.size();
        // With no URLs queued only a log line is written and report is not changed.
        if (requestUrlsSize <= 0) {
            Logger.log(logTag, "requestUrl List is empty: \n");
        } else {
            StringBuilder requestResult = new StringBuilder();
            requestResult.append("\n[10.URL Request-START]\n");
            for (int i = 0; i < requestUrlsSize; i++) {
                try {
                    String url = urlList.get(i);
                    URL requestUrl = new URL(url);
                    String host = requestUrl.getHost();
                    // needHeader is true, so each response's header fields are added to the
                    // report.
                    httpRequest(requestResult, host, url, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            requestResult.append("[10.URL Request-END]\n");
            Logger.log(logTag, "requestUrl : \n" + requestResult.toString());
            report.append(requestResult.toString());
            // Emptied after the run so the same URLs are not requested again next time.
            urlList.clear();
        }
    }

    /**
     * 使用tvpcloud on mtop 接口请求IP信息
     */
    private void requestIpInfo() {
        // The request is sent with syncRequest; the chain continues from IpInfoListener, not from
        // this method.
        try {
            IpInfoRequest request = new IpInfoRequest();
            Mtop mtopInstance = Mtop.instance("INNER", context);
            MtopBuilder builder = mtopInstance.build(request, null);
            builder.addListener(new IpInfoListener());
            builder.syncRequest();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Inner class so it can append to ipReport and post the next step of this instance.
     */
    class IpInfoListener implements MtopCallback.MtopFinishListener {

        @Override
        public void onFinished(MtopFinishEvent event, Object context) {
            // A missing event, response or data object leaves only the elapsed time in the
            // section.
            MtopResponse response = event != null ? event.getMtopResponse() : null;
            if (response != null && response.getDataJsonObject() != null) {
                ipReport.append(response.getDataJsonObject().toString()).append('\n');
            }
            // Measured from ipStartTime, which fetchPublicIp sets just before sending the request.
            appendElapsed(ipReport, ipStartTime);
            ipReport.append("[5.获取外网IP-END]\n");
            // Next comes the site request step, handled by connectYouku.
            sendDelayed(MSG_WHAT_NET_CONN_BAIDU, 0);
            notifyCallback(ipReport.toString());
            report.append(ipReport.toString());
            Logger.log(logTag, "getMyNetIp resultReport : \n" + ipReport.toString());
        }
    }


    /**
     * Describes the Mtop call built in requestIpInfo: API name, version and the ecode and session
     * flags.
     */
    public class IpInfoRequest implements IMTOPDataObject {
        public String apiName = "mtop.ott.tvp2pcloud.getIpInfo";
        public String apiVersion = "1.0";
        public boolean needEcode = false;
        public boolean needSession = true;
    }


    /**
     * Read by fetchPublicIp on each run, so changing it affects only runs that start later.
     */
    public void setSkipThirdPartyIp(boolean skipThirdPartyIp) {
        this.skipThirdPartyIp = skipThirdPartyIp;
    }


}
