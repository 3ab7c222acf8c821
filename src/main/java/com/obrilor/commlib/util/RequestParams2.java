/*
 * Collects name/value pairs in insertion order and encodes them as a URL query string joined by
 * '&', using URLEncoder with UTF-8. Duplicate names are kept as separate pairs; a null name is
 * ignored and a null value is stored as empty.
 */
package com.obrilor.commlib.util;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RequestParams2 {

    private static String charset = "UTF-8";
    private List<Param2> params = new ArrayList<Param2>();
    private String separator = "&";

    public static RequestParams2 create() {
        return new RequestParams2();
    }

    public boolean isEmpty() {
        return params.isEmpty();
    }

    public RequestParams2 add(String name, String value) {
        if (name != null) {
            if (value == null) {
                params.add(new Param2(name, ""));
            } else {
                params.add(new Param2(name, value));
            }
        }
        return this;
    }

    /**
     * Appends the other object's pairs in order; the Param2 entries are shared, which holds no
     * risk because their fields can't change.
     */
    public RequestParams2 addAll(RequestParams2 newParams) {
        if (newParams != null) {
            params.addAll(newParams.getParams());
        }
        return this;
    }

    private List<Param2> getParams() {
        return params;
    }

    /**
     * Each name and value is form-encoded, so a space becomes '+' and '&' becomes '%26'; e.g.
     * pairs a='x y' and b='1&2' give 'a=x+y&b=1%262', and an empty list gives an empty result.
     */
    public String build() throws Exception {
        try {
            StringBuilder sb = new StringBuilder();
            Iterator<Param2> iter = params.iterator();
            while (iter.hasNext()) {
                Param2 param = iter.next();
                sb.append(URLEncoder.encode(param.getName(), charset));
                sb.append("=");
                sb.append(URLEncoder.encode(param.getValue(), charset));
                if (iter.hasNext()) {
                    sb.append(separator);
                }
            }
            return sb.toString();
        } catch (Exception e) {
            // Rewraps any encoding failure as a plain Exception that carries only the message.
            throw new Exception(e.getMessage());
        }
    }


    private static final class Param2 {
        private String name = null;
        private String value = null;

        public Param2(String name, String value){
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }

}
