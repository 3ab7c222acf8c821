/*
 * Parses a JSON response that lists IP addresses per host name, hands each list to BackUpHostUrl,
 * and applies STUN server entries from the same response. parseIpResponse is the success path of
 * an IP list request and onRequestFailed is the failure path. Both end by calling resetLoading on
 * AwsIpLoader, and only a response parsed all the way through also calls cancel first. The
 * stunEnabled flag, fixed at construction, decides whether STUN entries change StunConfig and
 * whether ProxyManager polling starts.
 */
package tv.fun.com.funnet.aws;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.fun.com.funnet.stun.ProxyManager;
import tv.fun.com.funnet.stun.StunConfig;

public class IpUpdateCallback {

    /**
     * Set only by the constructor; when false, STUN entries are logged but otherwise ignored, and
     * a failed request does not start polling.
     */
    private boolean stunEnabled = false;

    public IpUpdateCallback(boolean enableSTUN) {
        this.stunEnabled = enableSTUN;
    }

    /**
     * Expects an object with a string retcode and an ips object whose members are arrays of
     * strings. getString and getJSONObject throw when their key is missing, and that lands in the
     * outer catch. The url argument is not read here.
     */
    public void parseIpResponse(String url, String resultStr) {
        try {
            JSONObject rootObject = new JSONObject(resultStr);
            String retcode = rootObject.getString("retcode");
            JSONObject ips = rootObject.getJSONObject("ips");
            // On a non-200 retcode the loader's loading state is reset and every BackUpHostUrl
            // list keeps its previous contents.
            if (rootObject == null || ips == null || !"200".equals(retcode)) {
                AwsIpLoader.getInstance().resetLoading();
                return;
            }
            List<String> jaIps = new ArrayList<String>();
            List<String> joIps = new ArrayList<String>();
            List<String> jmIps = new ArrayList<String>();
            List<String> jvIps = new ArrayList<String>();
            List<String> jlIps = new ArrayList<String>();
            List<String> jsIps = new ArrayList<String>();
            List<String> jtIps = new ArrayList<String>();
            List<String> funIps = new ArrayList<String>();
            List<String> imgIps = new ArrayList<String>();
            List<String> orangeProxyIps = new ArrayList<String>();
            List<String> orangeIps = new ArrayList<String>();
            List<String> activitiesIps = new ArrayList<String>();
            List<String> ossIps = new ArrayList<String>();
            List<String> jiTvIps = new ArrayList<String>();

            // Each getJSONArray throws when its key is absent. One missing key therefore abandons
            // the whole update before any setter below runs, because the lists are only published
            // after every key, including stun, has been read.
            JSONArray listJa = ips.getJSONArray("ja.funtv.lanvezo.com.cn");
            for (int i=0;i<listJa.length();i++) {
                jaIps.add(listJa.getString(i));
            }

            JSONArray listJo = ips.getJSONArray("jo.funtv.lanvezo.com.cn");
            for (int i=0;i<listJo.length();i++) {
                joIps.add(listJo.getString(i));
            }
            JSONArray listJm = ips.getJSONArray("jm.funtv.lanvezo.com.cn");
            for (int i=0;i<listJm.length();i++) {
                jmIps.add(listJm.getString(i));
            }
            JSONArray listJv = ips.getJSONArray("jv.funtv.lanvezo.com.cn");
            for (int i=0;i<listJv.length();i++) {
                jvIps.add(listJv.getString(i));
            }

            JSONArray listJl = ips.getJSONArray("jl.funtv.lanvezo.com.cn");
            for (int i=0;i<listJl.length();i++) {
                jlIps.add(listJl.getString(i));
            }
            JSONArray listJs = ips.getJSONArray("js.funtv.lanvezo.com.cn");
            for (int i=0;i<listJs.length();i++) {
                jsIps.add(listJs.getString(i));
            }
            JSONArray listJt = ips.getJSONArray("jt.funtv.lanvezo.com.cn");
            for (int i=0;i<listJt.length();i++) {
                jtIps.add(listJt.getString(i));
            }
            // This key and porxy_ips name lists rather than hosts; their contents go to setFunIps
            // and setProxyIps.
            JSONArray listFun = ips.getJSONArray("fun_ips");
            for (int i=0;i<listFun.length();i++) {
                funIps.add(listFun.getString(i));
            }

            JSONArray listImg = ips.getJSONArray("img.funtv.lanvezo.com.cn");
            for (int i=0;i<listImg.length();i++) {
                imgIps.add(listImg.getString(i));
            }
            JSONArray listProxyIps = ips.getJSONArray("porxy_ips");
            for (int i=0;i<listProxyIps.length();i++) {
                orangeProxyIps.add(listProxyIps.getString(i));
            }
            JSONArray listOrangeIps = ips.getJSONArray("orange.funtv.lanvezo.com.cn");
            for (int i=0;i<listOrangeIps.length();i++) {
                orangeIps.add(listOrangeIps.getString(i));
            }
            JSONArray listActivitiesIps = ips.getJSONArray("activities-tvapi.obrilor.com");
            for (int i=0;i<listActivitiesIps.length();i++) {
                activitiesIps.add(listActivitiesIps.getString(i));
            }
            JSONArray listOssIps = ips.getJSONArray("oss-example-bj.cnixpcloud.com");
            for (int i=0;i<listOssIps.length();i++) {
                ossIps.add(listOssIps.getString(i));
            }
            JSONArray listJaTvIps = ips.getJSONArray("ja-tv.obrilor.com");
            for (int i=0;i<listJaTvIps.length();i++) {
                jiTvIps.add(listJaTvIps.getString(i));
            }
            JSONArray ipsList = ips.getJSONArray("stun");
            for (int i = 0; i < ipsList.length(); i++) {
                try {
                    String stunconfig = ipsList.getString(i);
                    if (stunconfig.contains("_")) {
                        String[] configArr = stunconfig.split("_");
                        String stunIp = configArr[0];
                        int stunPort = Integer.valueOf(configArr[1]);
                        // Any third part other than exactly "on" counts as off.
                        boolean stunOn = "on".equals(configArr[2]) ? true : false;
                        Log.d("OnlineUpdateIpCallback", "etc result stun ip:" + stunIp + ", port:" + stunPort + ",on:" + stunOn);
                        // With STUN disabled nothing below runs for the entry beyond the log line.
                        if (stunEnabled) {
                            if (stunOn) {
                                // The server address and port are replaced only for a non-empty
                                // ip, but startPolling is called once for every entry switched on.
                                // With several such entries, StunConfig ends with the last valid
                                // one.
                                if (!TextUtils.isEmpty(stunIp) && stunPort != -1) {
                                    StunConfig.setStunServer(stunIp);
                                    StunConfig.setStunServerPort(stunPort);
                                }
                                ProxyManager.getInstance().startPolling();
                            } else {
                                // STUN switched off: skip polling for this entry
                                continue;
                            }
                        }
                    }
                } catch (Exception ce) {
                    ce.printStackTrace();
                }
            }

            // Each list is copied into an array of exactly its size; toArray fills and returns
            // that same array because it is large enough.
            String[] jaList = new String[jaIps.size()];
            jaList = jaIps.toArray(jaList);
            BackUpHostUrl.setJaIps(jaList);
            String[] joList = new String[joIps.size()];
            joList = joIps.toArray(joList);
            BackUpHostUrl.setJoIps(joList);
            String[] jmList = new String[jmIps.size()];
            jmList = jmIps.toArray(jmList);
            BackUpHostUrl.setJmIps(jmList);
            String[] jvList = new String[jvIps.size()];
            jvList = jvIps.toArray(jvList);
            BackUpHostUrl.setJvIps(jvList);
            String[] jlList = new String[jlIps.size()];
            jlList = jlIps.toArray(jlList);
            BackUpHostUrl.setJlIps(jlList);
            String[] jtList = new String[jtIps.size()];
            jtList = jtIps.toArray(jtList);
            BackUpHostUrl.setJtIps(jtList);
            String[] jsList = new String[jsIps.size()];
            jsList = jsIps.toArray(jsList);
            BackUpHostUrl.setJsIps(jsList);
            String[] funList = new String[funIps.size()];
            funList = funIps.toArray(funList);
            BackUpHostUrl.setFunIps(funList);
            String[] imgList = new String[imgIps.size()];
            imgList = imgIps.toArray(imgList);
            BackUpHostUrl.setImageIps(imgList);
            String[] prxyList = new String[orangeProxyIps.size()];
            prxyList = orangeProxyIps.toArray(prxyList);
            BackUpHostUrl.setProxyIps(prxyList);
            String[] orangeList = new String[orangeIps.size()];
            orangeList = orangeIps.toArray(orangeList);
            BackUpHostUrl.setOrangeIps(orangeList);
            // The setter names do not follow the keys: ja-tv IPs go to setOrangeAltIps, oss IPs to
            // setOrangeThirdIps and activities IPs to setOrangeFourthIps.
            String[] jaOrangeList = new String[jiTvIps.size()];
            jaOrangeList = jiTvIps.toArray(jaOrangeList);
            BackUpHostUrl.setOrangeAltIps(jaOrangeList);
            String[] ossList = new String[ossIps.size()];
            ossList = ossIps.toArray(ossList);
            BackUpHostUrl.setOrangeThirdIps(ossList);

            String[] activitiesList = new String[activitiesIps.size()];
            activitiesList = activitiesIps.toArray(activitiesList);
            BackUpHostUrl.setOrangeFourthIps(activitiesList);
            // Reached only after every list has been published, so cancel is skipped whenever
            // parsing stopped early.
            AwsIpLoader.getInstance().cancel();
        } catch (Exception ee) {
            ee.printStackTrace();
        }
        // Runs after success and after any caught exception; together with the early return, this
        // means every path through the method resets the loading state.
        AwsIpLoader.getInstance().resetLoading();
    }

    /**
     * Failure path: logs the url and resets the loading state. With STUN enabled it starts polling
     * without new server settings, so StunConfig keeps whatever values it held before.
     */
    public void onRequestFailed(String url) {
        Log.d("OnlineUpdateIpCallback", url);
        AwsIpLoader.getInstance().resetLoading();
        if (stunEnabled) {
            ProxyManager.getInstance().startPolling();
        }
    }
}
