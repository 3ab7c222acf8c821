/*
 * Stores cookies from Set-Cookie style strings in a map keyed by domain and builds Cookie header
 * values for a host. setCookie parses one string into a DataItems entry and passes it with its
 * domain to storeCookie, which adds it or replaces the entry of the same name. getCookiesByDomain
 * joins name=value pairs from each domain key that suffix-matches the host. initialize prunes
 * expired entries through isCookieExpired, and makeupData merges another domain map in.
 */
package com.milavia.tv.report;

import android.text.TextUtils;

import java.io.Serializable;
import java.net.URL;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;

public class FunCookieManager implements Serializable {
    private static final long serialVersionUID = -1584112734340504182L;

    /**
     * One parsed cookie: its name, value and the attributes setCookie recognized; unset fields
     * keep null, false or 0.
     */
    static public class DataItems implements Serializable {
        private static final long serialVersionUID = -7184112334340508182L;
        public String cookie;
        /**
         * Expected format for this field, e.g. "Wed, 09-Jun-21 10:18:14 GMT"; isCookieExpired
         * parses it with the pattern "EEE, d-MMM-yy HH:mm:ss z" or "EEE, d MMM yy HH:mm:ss z",
         * so other layouts count as expired.
         */
        public String expires; //Wdy, DD-Mon-YYYY HH:MM:SS GMT
        public String path;
        public String value;
        public boolean httponly = false;
        public boolean secure = false;
        public int maxage = 0;

        DataItems() {}
    }

    /**
     * Keyed by the domain attribute text exactly as received, leading dot included, so ".a.com"
     * and "a.com" are separate keys.
     */
    public Map<String, List<DataItems>> mapDomainCookies = null;
    /**
     * Maps a lower-case attribute name to the switch code used in setCookie.
     */
    Map<String, Integer> cookieAttributes = null;

    /**
     * Debug dump in the form {domain}:name=value;name=value; for each key, in HashMap iteration
     * order.
     */
    public String print() {
        StringBuilder sb = new StringBuilder();
        for (String key : mapDomainCookies.keySet()) {
            sb.append("{" + key + "}:");
            List<DataItems> listDataItems = mapDomainCookies.get(key);
            for (DataItems item : listDataItems) {
                sb.append(item.cookie + "=" + item.value + ";");
            }
        }
        return sb.toString();
    }

    /**
     * Code 7 for "cookie" has no switch case, so a token named cookie is skipped as an attribute
     * rather than taken as the cookie name.
     */
    public FunCookieManager() {
        mapDomainCookies = new HashMap<String, List<DataItems>>();
        cookieAttributes = new HashMap<String, Integer>();
        cookieAttributes.put("expires", 1);
        cookieAttributes.put("max-age", 2);
        cookieAttributes.put("domain", 3);
        cookieAttributes.put("path", 4);
        cookieAttributes.put("secure", 5);
        cookieAttributes.put("httponly", 6);
        cookieAttributes.put("cookie", 7);
    }


    /**
     * A null or unparseable expires value counts as expired, so such entries are dropped here too.
     */
    public void initialize() {
        // drop expired cookies and domains left without cookies
        if(false == mapDomainCookies.isEmpty()) {
            Iterator<Entry<String, List<DataItems>>> iter = mapDomainCookies.entrySet().iterator();
            while(iter.hasNext()) {
                Entry<String, List<DataItems>> entry = iter.next();
                List<DataItems> list = entry.getValue();
                // The index only advances when nothing was removed, because remove shifts the next
                // entry into slot i.
                int i = 0;
                while(i < list.size()) {
                    if(isCookieExpired(list.get(i).expires))
                        list.remove(i);
                    else 
                        i++;
                }
                if (list.isEmpty())
                    iter.remove();
            }
        }
    }

    /**
     * Merges another domain map in. A new domain takes the given list object as is. For a known
     * domain, entries whose name is not yet present are appended, and existing ones are kept; this
     * happens only when the two lists differ in size, so equal-sized lists leave the stored one
     * unchanged.
     */
    public void makeupData(Map<String, List<DataItems>> mapCookies) {
        for(String key:mapCookies.keySet()) {
            if(false == mapDomainCookies.containsKey(key)) {
                mapDomainCookies.put(key, mapCookies.get(key));
            } else {
                List<DataItems> listLeft = mapDomainCookies.get(key);
                List<DataItems> listRight = mapCookies.get(key);
                if (listLeft.size() != listRight.size()) {
                    boolean flag;
                    for (DataItems ri : mapCookies.get(key)) {
                        flag = false;
                        for (DataItems li : listLeft) {
                            if (TextUtils.equals(li.cookie, ri.cookie))
                                flag = true;
                        }
                        if (!flag)
                            listLeft.add(ri);
                    }
                    mapDomainCookies.put(key, listLeft);
                }
            }
        }
    }

    /**
     * Returns name=value pairs from all matching domains, joined by "; ", or "" when none match.
     * For example, a=1 and b=2 build "a=1; b=2; "; trim drops the trailing space and substring
     * drops the final ';', giving "a=1; b=2".
     */
    public String getCookiesByDomain(String host) {
        if(mapDomainCookies.isEmpty()) return "";

        String dotHost = "." + host;

        StringBuilder sb = new StringBuilder();
        for(String key : mapDomainCookies.keySet()) {
            // Suffix match on a label boundary: key ".a.com" or "a.com" matches host "a.com" and
            // "b.a.com"; cookies stored without a domain (the "" key) are not sent.
            if(!key.isEmpty() && dotHost.endsWith(key.startsWith(".") ? key : "." + key)) {
                List<DataItems> list = mapDomainCookies.get(key);
                for (int i = 0; i < list.size(); i++) 
                    sb.append(list.get(i).cookie + "=" + list.get(i).value + "; ");
            }
        }
        String result = sb.toString().trim();
        if (result.isEmpty())
            return "";
        else
            return result.substring(0, result.length()-1);
    }

    /**
     * Parses only strings that contain "expires" anywhere, in any case; other strings are ignored
     * and nothing is stored. The method is synchronized on this manager, so concurrent calls parse
     * and store one at a time.
     */
    public synchronized void setCookie(String response) {
        if(-1 != response.toLowerCase().indexOf("expires") ) { //"Set-Cookie"
            // Splitting on ';' and then on the first '=' of each part gives alternating
            // name/value tokens, e.g. "a=1; path=/; secure" -> [a,1,path,/,secure]; the loop
            // below steps by two and relies on that pairing.
            List<String> tokens = new ArrayList<String>();
            for (String part : response.split(";")) {
                if (part.trim().isEmpty())
                    continue;
                // The limit of 2 keeps '=' inside a value: for example, "a=b=c" gives the name a
                // and the value b=c.
                for (String token : part.split("=", 2))
                    tokens.add(token);
            }
            String[] items = tokens.toArray(new String[0]);
            for(int i = 0; i < items.length; i++) { //remove space char
                items[i] = items[i].trim();
            }
            DataItems di = new DataItems();
            // Stays empty when no domain attribute is present, so such cookies are stored under
            // the "" key, which getCookiesByDomain does not send.
            String domain = new String();
            for (int i = 0; i < items.length; i+=2) {
                // Attribute names match case-insensitively; the cookie name keeps its case.
                String attrName = items[i].toLowerCase();
                if(cookieAttributes.containsKey(attrName)) {
                    switch(cookieAttributes.get(attrName)){
                    case 1: //"expires"
                        di.expires = items[i+1];
                        break;
                    case 2: //"max-age"
                        // A non-numeric max-age throws NumberFormatException out of setCookie
                        // before anything is stored.
                        di.maxage = Integer.parseInt(items[i+1]);
                        break;
                    case 3: //"domain"
                        domain = items[i+1];
                        break;
                    case 4: //"path"
                        di.path = items[i+1];
                        break;
                    case 5: //"secure"
                        di.secure = true; //flag
                        // secure has no value token, so stepping back one makes the next i+=2 land
                        // on the following name. For example, with [a,1,secure,path,/] the index
                        // goes from 2 to 1, then to 3, which is path.
                        i--;
                        break;
                    case 6: //"httponly"
                        di.httponly = true; //flag
                        i--;
                        break;
                    default:
                        break;
                    }
                } else if (di.cookie == null) {
                    // The first token that is not a known attribute is taken as the cookie name;
                    // later unknown attributes are skipped.
                    di.cookie = items[i];
                    di.value = items[i+1];
                }
            }
            storeCookie(domain, di);
        }
    }

    /**
     * Creates the domain's list on first use; names compare with TextUtils.equals, which treats
     * two null names as equal.
     */
    private void storeCookie(String key_domain, DataItems di) {
        boolean isCookieValueAdded = false;
        List<DataItems> list;
        if(mapDomainCookies.containsKey(key_domain)) {
            list = mapDomainCookies.get(key_domain);
            for (int i = 0;i < list.size(); i++) {
                if (TextUtils.equals(list.get(i).cookie, di.cookie)) {
                    isCookieValueAdded = true;
                    // The stored entry is replaced on a repeat name, including expires, path and
                    // flags.
                    list.set(i, di);
                    break;
                }
            }
                if (!isCookieValueAdded) {
                    list.add(di);
                    mapDomainCookies.put(key_domain, list);
                }
        } else {
            list = new ArrayList<DataItems>();
            list.add(di);
            mapDomainCookies.put(key_domain, list);
        }
    }


    /**
     * Returns true for null, or for text matching neither pattern after printing the parse error;
     * otherwise it returns true only when the date is strictly before now. For example, "Wed,
     * 09-Jun-21 10:18:14 GMT" matches the dashed pattern and "Wed, 09 Jun 21 10:18:14 GMT" matches
     * the spaced one.
     */
    public boolean isCookieExpired(String expirationDate) {
        // Builds new formatters on each call, so no SimpleDateFormat instance is shared between
        // threads.
        java.text.SimpleDateFormat utcFormater = new java.text.SimpleDateFormat("EEE, d-MMM-yy HH:mm:ss z", Locale.ENGLISH);
        // With the yy pattern a four-digit year such as 2021 is read as written, while a two-digit
        // year is placed in the century around the current date.
        java.text.SimpleDateFormat rfcFormater = new java.text.SimpleDateFormat("EEE, d MMM yy HH:mm:ss z", Locale.ENGLISH);
         boolean isExpired = true;
        if (expirationDate == null)
            return isExpired;
        try {
            Date expiration;
            try {
                expiration = utcFormater.parse(expirationDate);
            } catch(ParseException e) {
                expiration = rfcFormater.parse(expirationDate);
            }
            isExpired = expiration.before(new Date());
        } catch(ParseException e) {
            e.printStackTrace();
        }
        return isExpired;
    }

    /**
     * Returns the URL's host part, or "" after printing the error when building the URL throws.
     */
    public String getHost(String url) {
        String host = "";
        try {
            URL cookieUrl = new URL(url);
            host = cookieUrl.getHost();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return host;
    }

}
