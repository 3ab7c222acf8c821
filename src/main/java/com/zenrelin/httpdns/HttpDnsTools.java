/*
 * Resolves host names through an HTTP DNS service and keeps the results in shared singletons
 * (HttpDnsCacheTable, HttpDnsArgs, HttpDnsHost). sendRequest gathers pending host names with
 * getAllDomainsNeedQueryList and posts them in newline-joined batches. For version 2.0 requests it
 * checks the "hdns" response header against a checksum of the body. It then hands the JSON body to
 * answerJsonReslove, which fills the cache or the server address list. Answers that come from the
 * server are then saved through storageHandler as encrypted JSON built by buildJsonFromLocal, and
 * the same parser reads that JSON back at load time.
 */
package com.zenrelin.httpdns;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class HttpDnsTools {
    static final int SINGLE_MAXTIME = 5;
    static final long DEFAULT_FILE_TTL = 30;

    /**
     * Accepts 1 to 255 characters drawn only from ASCII letters, digits, '.' and '-'; label layout
     * is not checked, so "..-" passes while "a_b.com" fails on the underscore.
     */
    public static boolean isLogicHost(String lpost) {
        if (lpost == null) {
            return false;
        } else {
            char[] args = lpost.toCharArray();
            if (args.length > 0 && args.length <= 255) {
                for (int i = 0; i < args.length; i++) {
                    // The nested ifs reject a character only when it falls outside all four
                    // allowed classes at once.
                    if ((args[i] < 'A') || (args[i] > 'Z'))
                        if ((args[i] < 'a') || (args[i] > 'z'))
                            if ((args[i] < '0') || (args[i] > '9'))
                                if (args[i] != '.' && args[i] != '-')
                                    return false;
                }
                return true;
            } else {
                return false;
            }
        }
    }

    /*
     * 判断传入的字符串参数是否是一个IP地址
     * 不是IP格式的地址，返回false
     */
    public static boolean IsLogicIP(String strIP) {
        if (strIP == null) {
            return false;
        }
        // 第一段不允许为0
        String first = "(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|[1-9])";
        String num = "(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)";
        String regex = "^" + first + "\\." + num + "\\." + num + "\\." + num
                + "$";
        // The pattern is compiled again on every call, and only dotted IPv4 text can match.
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(strIP);
        return m.matches();
    }

    public static long currentTimeMillis() {
        long lg = System.currentTimeMillis();
        return lg;
    }

    /**
     * Builds the list in a fixed order and never removes duplicates. The server's own domain comes
     * first when HttpDnsArgs asks for a server update or after a request timeout. Hosts waiting in
     * the query list come next. On a timeout or network change, every cached host is appended
     * after them. If the cache table instance is null, the result is empty.
     */
    public static ArrayList<String> getAllDomainsNeedQueryList(ThreadType connectfailed) {
        ArrayList<String> newTemps = new ArrayList<>();
        HttpDnsCacheTable hct = HttpDnsCacheTable.getInstance();
        HttpDnsArgs hargs = HttpDnsArgs.getInstance();
        if (hct != null) {
            if ((hargs != null && hargs.isNeedUpdateHttpDnsServer()) || connectfailed == ThreadType.HTTPDNSREQUEST_TIMEOUT) {
                String httpdnsdomain = hargs.getHttpDnsServerDomain();
                newTemps.add(httpdnsdomain);
            }
            ArrayList<String> dochosts = hct.getStringAllQueryHostList();
            if (dochosts != null) {
                for (int i = 0; i < dochosts.size(); i++)
                    newTemps.add(dochosts.get(i));
            }
            if (connectfailed == ThreadType.HTTPDNSREQUEST_TIMEOUT || connectfailed == ThreadType.HTTPDNSREQUEST_NETWORKCHANGE) {
                ArrayList<String> cachehosts = hct.getStringAllCacheHostList();
                if (cachehosts != null) {
                    for (int i = 0; i < cachehosts.size(); i++)
                        newTemps.add(cachehosts.get(i));
                }
            }
        }
        return newTemps;
    }

    /*
     * 批量查询，每批最多29个域名，请求次数为 域名数/29+5
     * 新增域名请求且待查询域名少于2个时，先等待1s再发起请求
     */
    public static void sendRequest(ThreadType connectTimeOut) {
        int count = 0;
        boolean workserver = false;
        ArrayList<String> hostList = new ArrayList<>();

        HttpDnsLog.Logd("httpdns", "域名解析 name " + Thread.currentThread().getName() + " id:" + Thread.currentThread().getId());

        String url = null;
        // If the wait is interrupted, the exception is only printed and the request goes ahead at
        // once.
        if(connectTimeOut == ThreadType.HTTPDNSREQUEST_NEWADD) {
            try {
                if(HttpDnsCacheTable.getInstance().queryHostNumber() < 2){
                    Thread.sleep(1000);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        HttpDnsArgs vars = HttpDnsArgs.getInstance();
        hostList = getAllDomainsNeedQueryList(connectTimeOut);
        if (hostList != null && !hostList.isEmpty()) {
            int thestart = 29;
            // For example, 60 hosts give 60/29+5 = 7 passes. Counts 0, 1 and 2 send the batches
            // starting at 0, 29 and 58. At count 3 the start is 87, so the batch text is empty and
            // the method returns.
            int urlNumber = hostList.size()/thestart+5;
            for (count = 0; count < urlNumber; count++) {
                // Each pass first asks HttpDnsArgs whether querying is still allowed, and stops
                // all remaining passes if not.
                if(vars.canHttpDnsQuery() == false)
                    break;
                int startpos = 0;
                // With fewer than 29 hosts the start stays 0, so every pass resends the same
                // single batch until one succeeds or the 5 passes run out.
                if (hostList.size() < thestart) {
                }else{
                    startpos = count * thestart;
                }
                String args = "";
                // Joins at most 29 host names with '\n'; this text is both the POST body and the
                // input to the request checksum.
                for (int a = 0; startpos+a < hostList.size() && a < thestart; a++) {
                    if (a > 0) {
                        args = args+"\n";
                    }
                    args = args + hostList.get(startpos+a);
                }
                // An empty batch only occurs once count has passed the last batch, and it ends the
                // whole call.
                if (args.equals(""))
                    return ;
                HttpDnsLog.Logd("httpdns", "Args is " + args + "----ThreadType--- " + connectTimeOut);
                StringBuffer answerf = new StringBuffer();
                try{
                    // The URL depends on the pass index and on workserver, which is set after any
                    // failed pass whose URL equalled getDomainUrl().
                    url = vars.getUrl(workserver,count);
                    URL link = new URL(url);
                    HttpDnsLog.Logd("httpdns","httpdns url : " + link.toString());
                    HttpURLConnection urlConnection = (HttpURLConnection) link.openConnection();
                    if(urlConnection != null){
                        urlConnection.setRequestMethod("POST");
                        urlConnection.setConnectTimeout(vars.getHttpDnsConnectionTimeout());
                        urlConnection.setReadTimeout(vars.getHttpDnsRequestTimeout());
                        urlConnection.setRequestProperty("Connection","close");
                        String ChkSum = HttpDnsHost.getInstance().getCheckSum(args);
                        String version = "2.0";
                        // Only a 32-character checksum keeps protocol 2.0; otherwise the request
                        // is sent as 1.0 with no checksum, and the response header is not verified
                        // later.
                        if(ChkSum == null || ChkSum.equals("") || ChkSum.length() != 32) {
                            ChkSum = null;
                            version = "1.0";
                        }
                        String hdnsarg = vars.getQueryArgsSecurity(args, ChkSum);
                        // A null header value aborts the whole call, not just this pass.
                        if(hdnsarg == null) return;
                        urlConnection.setRequestProperty("hdns", hdnsarg);
                        urlConnection.setDoOutput(true);
                        OutputStreamWriter osw = new OutputStreamWriter(urlConnection.getOutputStream());
                        if(osw != null) {
                            osw.write(args);
                            osw.flush();
                        }
                        // HttpURLConnection.getInputStream throws for status 400 and above, so
                        // those responses land in the generic catch block rather than the non-200
                        // branch below.
                        BufferedReader rd = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                        String line;
                        // readLine drops line breaks, so the body checksum below is computed over
                        // the lines joined without separators.
                        while ((line = rd.readLine()) != null) {
                            answerf.append(line);
                        }
                        //匹配头部字段
                        osw.close();
                        rd.close();
                        int responseCode = urlConnection.getResponseCode();
                        if(responseCode == HttpURLConnection.HTTP_OK) {
                            String hdnsanswer = urlConnection.getHeaderField("hdns");
                            // A missing header or one shorter than 32 characters counts as a
                            // failure for this pass, and the loop moves on to the next pass.
                            if(hdnsanswer == null || hdnsanswer.length() < 32){
                                HttpDnsLog.Loge("httpdns", "hdns 头部格式错误");
                                vars.failCountInc(count);
                                if (vars.getDomainUrl().equals(url)) {
                                    workserver = true;
                                }
                                continue;
                            }
                            hdnsanswer.trim();
                            if(version.equals("2.0")) {
                                // The header is split on '&', and one of its parts must equal
                                // "mc=" followed by the checksum of the body text exactly.
                                String[] pro = hdnsanswer.split("&");
                                if(pro.length < 1){
                                    HttpDnsLog.Loge("httpdns", "hdns 头部格式错误，解析mc 字段出错");
                                    vars.failCountInc(count);
                                    if (vars.getDomainUrl().equals(url)) {
                                        workserver = true;
                                    }
                                    continue;
                                }
                                boolean sumvaled = false;
                                String mc = "";
                                if(HttpDnsHost.getInstance() == null){
                                    HttpDnsLog.Loge("httpdns", "请先初始化httpdns");
                                    return ;
                                }
                                mc = "mc="+HttpDnsHost.getInstance().getCheckSum(answerf.toString());
                                for(int i=0; i<pro.length; i++){
                                    if(mc.equals(pro[i])){
                                        sumvaled = true;
                                        break;
                                    }
                                }
                                if(!sumvaled){
                                    HttpDnsLog.Loge("httpdns", "校验码错误httpdns answer is : " + answerf);
                                    vars.failCountInc(count);
                                    if (vars.getDomainUrl().equals(url)) {
                                        workserver = true;
                                    }
                                    continue;
                                }
                            }
                            // With more than 29 hosts the loop goes on to the next batch; with one
                            // batch, a verified answer ends the call.
                            answerJsonReslove(answerf.toString(), ThreadType.SOURCE_SERVER);
                            if(hostList.size() > thestart)
                                continue;
                            if(connectTimeOut == ThreadType.HTTPDNSREQUEST_TIMEOUT) HttpDnsArgs.getInstance().setDomainTimeoutFlags(false);
                            return ;
                        }else {
                            HttpDnsLog.Loge("httpdns", "httpdns error with response code :" + responseCode);
                            vars.failCountInc(count);
                            if (vars.getDomainUrl().equals(url)) {
                                workserver = true;
                            }
                        }
                    }else{
                        HttpDnsLog.Loge("httpdns", "httpdns error while request httpdns");
                        if (vars.getDomainUrl().equals(url)) {
                            workserver = true;
                        }
                        vars.failCountInc(count);
                    }
                } catch (AssertionError e)
                {
                    HttpDnsLog.Loge("httpdns", "libcore bug");
                }catch (Exception e) {
                    e.printStackTrace();
                    if (vars.getDomainUrl().equals(url)) {
                        workserver = true;
                    }
                    vars.failCountInc(count);
                } finally {
                    // The finally block runs on every pass, including continue and return, so a
                    // timeout-triggered call clears the domain timeout flag after each attempt.
                    if(connectTimeOut == ThreadType.HTTPDNSREQUEST_TIMEOUT) HttpDnsArgs.getInstance().setDomainTimeoutFlags(false);
                }
            }
            return ;
        }
        // Reached only when there are no hosts to query.
        if(connectTimeOut == ThreadType.HTTPDNSREQUEST_TIMEOUT) HttpDnsArgs.getInstance().setDomainTimeoutFlags(false);
        return ;
    }

    /**
     * The listed error codes each add one failure at index 0, code 1201 turns client service off,
     * and all other codes are ignored.
     */
    public static void errorNumberDeal(long errno) {
        HttpDnsArgs vars = HttpDnsArgs.getInstance();
        if(errno == 1001 || errno == 1002 || errno == 1003 || errno == 1005 || errno == 1006 || errno == 500)
            vars.failCountInc(0);
        else if(errno == 1201){
            vars.setCanClientService(false);
            HttpDnsLog.Loge("httpdns","close service!!!!!!!!!!!!!!");
        }
    }

    /**
     * Expects an object of the form {"errno":n,"dns":[{"host":h,"ttl":s,"ips":[{"ip":a}]}]}.
     * Entries for the server's own domain update the server address list; every other host goes
     * into the cache.
     */
    public static void answerJsonReslove(String response, ThreadType from) {
        HttpDnsCacheTable hct  = HttpDnsCacheTable.getInstance();
        HttpDnsArgs vars = HttpDnsArgs.getInstance();
        if (response == null || response.isEmpty())
            return;
        if(hct.isNull()) return ;
        long practime = HttpDnsTools.currentTimeMillis();
        HttpDnsLog.Logd("httpdns", "from : " + from + " httpdns answer is : " + response);
        try {
            // A top-level value that is not a JSON object throws ClassCastException, which the
            // catch below swallows.
            JSONObject dns = (JSONObject) new JSONTokener(response).nextValue();
            if (dns != null) {
                // -1000000 stands for a missing errno, so only a value that is present reaches
                // errorNumberDeal.
                long errno = dns.optLong("errno",-1000000);
                if(errno != -1000000) {
                    HttpDnsLog.Logd("httpdns","错误码" + errno);
                    errorNumberDeal(errno);
                }
                JSONArray domains = dns.optJSONArray("dns");
                if (domains != null) {
                    for (int j = 0; j < domains.length(); j++) {
                        JSONObject domain = domains.optJSONObject(j);
                        if (domain != null) {
                            // optString returns "" rather than null for a missing key, so an entry
                            // without a host is still processed under the empty name.
                            String host = domain.optString("host");
                            if (host != null) {
                                int ttl = domain.optInt("ttl");
                                long curMiles = 0;
                                // Expiry is the parse time plus ttl seconds: ttl 60 at time T
                                // gives T+60000 ms. A missing ttl reads as 0, which means already
                                // expired, and a negative ttl leaves the expiry at 0.
                                if (ttl >= 0) {
                                    curMiles = practime + ttl * 1000;
                                }
                                JSONArray ips = domain.optJSONArray("ips");
                                if (ips != null) {
                                    int ipsum = ips.length();
                                    if (host.equals(vars.getHttpDnsServerDomain())) {
                                        //解析到httpdns服务器ip地址
                                        ArrayList<String> serverips = new ArrayList<>();
                                        for (int n = 0; n < ipsum; n++) {
                                            JSONObject ip = ips.optJSONObject(n);
                                            if (ip != null) {
                                                String iprealaddress = ip.optString("ip");
                                                if (iprealaddress != null) {
                                                    // Only IPv4 addresses that pass IsLogicIP are kept,
                                                    // so IPv6 or malformed entries are dropped without
                                                    // notice.
                                                    if (IsLogicIP(iprealaddress))
                                                        serverips.add(iprealaddress);
                                                }
                                            }
                                        }
                                        vars.setServerArgs(-1, serverips);
                                    } else {
                                        //解析到的不是httpdns ip 而是真是servers ip
                                        ArrayList<HttpDnsOrigin> origins = new ArrayList<>();
                                        for (int k = 0; k < ipsum; k++) {
                                            JSONObject ip = ips.optJSONObject(k);
                                            if (ip != null) {
                                                String iprealaddress = ip.optString("ip");
                                                if (iprealaddress != null) {
                                                    if (IsLogicIP(iprealaddress))
                                                        origins.add(new HttpDnsOrigin(iprealaddress, curMiles));
                                                }
                                            }
                                        }
                                        // When no valid address remains, the host is removed from
                                        // the query list and an empty origin list is still passed
                                        // to the cache.
                                        if(origins.size() == 0){
                                            hct.removeHostFromQueryToEmpty(host);
                                        }
                                        //构造完之后存入缓存
                                        if(origins.size() >= 0)
                                            hct.addOriginListToCache(host, origins, 0);
                                    }
                                }else{
                                    // An entry with no "ips" array only removes the host from the
                                    // query list.
                                    hct.removeHostFromQueryToEmpty(host);
                                }
                            }
                        }
                    }
                    // Only answers from the server are written back to the file, so loading the
                    // file through this method does not trigger a rewrite.
                    if(from == ThreadType.SOURCE_SERVER)
                        storageHandler(ThreadType.HTTPDNSFILE_WRITE, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Does nothing unless the persistence flag is set. A read needs the context, decrypts the
     * stored text, parses it as file-sourced data and then empties the file. A write encrypts the
     * current cache JSON and stores it.
     */
    public static void storageHandler(ThreadType type, Context cxt) {

        if (HttpDnsArgs.isPersistenceStorage.get() == false)
            return;

        if (type == ThreadType.HTTPDNSFILE_READ) {
            PersistenceStorage storage = PersistenceStorage.getInstance();
            storage.setContext(cxt);
            String jsonContent = storage.read();
            if (jsonContent != null){
                jsonContent = HttpDnsHost.getInstance().decrypt(jsonContent);
                answerJsonReslove(jsonContent, ThreadType.SOURCE_FILE);
                // The file is cleared after loading, so it holds data again only after the next
                // server answer triggers a write.
                storage.write("");
            }
        } else if (type == ThreadType.HTTPDNSFILE_WRITE) {
            String fileContent = buildJsonFromLocal();
            HttpDnsLog.Logd("httpdns_storageHandler",fileContent);
            // buildJsonFromLocal returns "" rather than null when there is nothing to save, so the
            // null check never blocks this write.
            if (fileContent != null)
                PersistenceStorage.getInstance().write(HttpDnsHost.getInstance().encrypt(fileContent));
        }

    }

    /**
     * Produces {"dns":[...]} in the same shape answerJsonReslove reads, with the server's cached
     * entry from HttpDnsArgs appended to the table's entries when it exists. It returns "" when
     * the table gives no array or building fails.
     */
    public static String buildJsonFromLocal() {
        String result = "";
        HttpDnsCacheTable hMap = HttpDnsCacheTable.getInstance();
        JSONObject buildJ = new JSONObject();
        try {
            JSONArray domains = hMap.buildJsonFromTable();
            //保存httpdnsserver cache
            if (domains != null) {
                JSONObject server = HttpDnsArgs.getInstance().getServerCacheLocal();
                if (server != null)
                    domains.put(server);
                buildJ.put("dns", domains);
            }
            // length() counts keys, so the result is non-empty only when "dns" was added.
            if (buildJ.length() > 0)
                result = buildJ.toString();
        } catch (Exception e) {
            HttpDnsLog.Loge("httpdns", "build Json From local failed " + e.getMessage());
        }
        return result;
    }

}
