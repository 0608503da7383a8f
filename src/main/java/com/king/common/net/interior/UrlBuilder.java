/*
 * Splits a URL into a base and a parameter map, and rebuilds the URL from them. Keys are
 * lowercased and kept in the order they were added.
 */
package com.king.common.net.interior;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * 用于打包和解析url参数串
 */
public class UrlBuilder {

    /**
     * LinkedHashMap so build emits parameters in the order they were first added.
     */
    protected Map<String, String> params = new LinkedHashMap<>();
    private String originalUrl;
    private StringBuilder urlBase = new StringBuilder();

    public UrlBuilder() {
    }

    public UrlBuilder(String url) {
        parse(url);
        originalUrl = url;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void parse(String url) {
        // An empty or null url only resets the base; existing params are kept because the clear
        // below is skipped.
        if (TextUtils.isEmpty(url)) {
            urlBase = new StringBuilder("");
            return;
        }

        params.clear();
        String pStr;
        int ipos = url.indexOf("?");
        if (ipos == -1) {
            urlBase = new StringBuilder(url);
            return;
        }
        urlBase = new StringBuilder(url.substring(0, ipos));
        pStr = url.substring(ipos + 1);

        // Example: a.com/p?X=1&y=2&z&k=a=b gives base a.com/p and params x=1 and y=2. z and k=a=b
        // are dropped because split does not give exactly two parts.
        StringTokenizer st = new StringTokenizer(pStr, "&", false);
        while (st.hasMoreElements()) {
            String para = st.nextToken();
            String[] ps = para.split("=");
            if (ps != null && ps.length == 2) {
                addParam(ps[0], ps[1]);
            }
        }
    }

    public UrlBuilder addParam(String key, String value) {
        if (key == null || value == null) {
            return this;
        }
        // Lowercasing merges keys that differ only in case. A later value replaces the earlier one
        // but keeps its original position.
        params.put(key.toLowerCase(), value);
        return this;
    }

    @Override
    public String toString() {
        return build();
    }

    public String build() {
        StringBuilder stringBuilder = new StringBuilder(urlBase);
        String query = buildQuery();
        if (!TextUtils.isEmpty(query)) {
            stringBuilder.append("?");
            stringBuilder.append(query);
        }
        return stringBuilder.toString();
    }

    /**
     * Values are joined as stored, without encoding. {x=1, y=2} gives x=1&y=2 once the trailing
     * ampersand is cut. An empty map gives an empty string, which makes build leave out the
     * question mark.
     */
    public String buildQuery() {
        StringBuilder res = new StringBuilder();
        for (String key : params.keySet()) {
            res.append(key);
            res.append("=");
            res.append(params.get(key));
            res.append("&");
        }
        if (res.length() > 0) {
            return res.substring(0, res.length() - 1);
        }
        return res.toString();
    }
}
