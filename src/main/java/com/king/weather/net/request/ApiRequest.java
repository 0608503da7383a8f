/*
 * Describes one API request for a RequestConfig consumer: base URL, path, body parameters, headers
 * and an optional file path. Query parameters go into the CommonParams sorted map through addParam
 * and setLocation. buildUrl then adds the common parameters and appends every sorted entry to the
 * path, so it must run after those calls. Each call rebuilds url from its current value, including
 * any query already appended.
 */
package com.king.weather.net.request;

import com.king.common.net.RequestConfig;
import com.king.common.net.interior.CommonParams;
import com.king.common.net.interior.UrlBuilder;
import com.king.weather.api.ApiEndpoints;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ApiRequest implements RequestConfig {

    private static final String TAG = "a";

    private CommonParams commonParams;

    /**
     * Starts at the shared endpoint base; nothing in this class changes it.
     */
    private String baseUrl = ApiEndpoints.baseUrl;
    private String url;
    private String filePath;
    /**
     * A TreeMap, so body parameters iterate in key order.
     */
    private TreeMap<String, Object> params;
    private HashMap<String, String> headers;
    private TreeMap<String, List<File>> files;

    public ApiRequest(String url){
        params = new TreeMap<>();
        headers = new HashMap<>();
        files = new TreeMap<>();
        this.url = url;
        commonParams = new CommonParams();
    }

    @Override
    public String getBaseUrl() {
        return baseUrl;
    }

    @Override
    public String getPath() {
        return url;
    }


    @Override
    public String getFilePath() {
        return filePath;
    }

    @Override
    public Map<String, Object> getParams() {
        return params;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    public void addParam(String key, String value) {
        // Goes into the URL query only when buildUrl runs, unlike addExtra, which fills the map
        // returned by getParams.
        commonParams.getSortedParams().put(key, value);
    }

    public void addExtra(String key, Object value) {
        params.put(key, value);
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public ApiRequest buildUrl() {
        commonParams.addCommonParams();
        UrlBuilder apiUrl = new UrlBuilder(url);
        for (Map.Entry<String, String> entry : commonParams.getSortedParams().entrySet()) {
            apiUrl.getParams().put(entry.getKey(), entry.getValue());
        }
        // Replaces the path, so getPath returns the full path with its query once this has run.
        url = apiUrl.toString();
        return this;
    }

    public void setLocation(double mDlatitude, double mDlongtitude,
                              int mCurLoc, int seq) {
        // Numbers become strings by concatenation; for example, latitude 39.9 is stored as "39.9".
        commonParams.getSortedParams().put("latitude", ""+mDlatitude);
        commonParams.getSortedParams().put("longitude", ""+mDlongtitude);
        commonParams.getSortedParams().put("location", ""+mCurLoc);
        commonParams.getSortedParams().put("sequence", ""+seq);
    }
}
