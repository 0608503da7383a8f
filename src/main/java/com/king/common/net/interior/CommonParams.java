/*
 * Collects app-wide request parameters from AppConfig into a map sorted by key, skipping any null
 * or empty value.
 */
package com.king.common.net.interior;

import android.text.TextUtils;

import com.king.common.config.AppConfig;

import java.util.Comparator;
import java.util.HashMap;
import java.util.TreeMap;

public class CommonParams {
    HashMap<String, String> params = new HashMap<>();
    /**
     * Keys compare with String.compareTo, so iteration is alphabetical by code point: bid,
     * channel, chl, device, guid, language, locale, mt, net, systemver, ver, zone.
     */
    private TreeMap<String, String> sortedParams = new TreeMap<>(new Comparator<String>() {
        @Override
        public int compare(String o1, String o2) {
            return compareKeys(o1, o2);
        }

        public int compareKeys(String o1, String o2) {
            return o1.compareTo(o2);
        }
    });

    /**
     * Calling it again overwrites keys with current AppConfig values. A key whose value has become
     * empty keeps its old entry.
     */
    public void addCommonParams() {
        putIfNotEmpty("guid", AppConfig.guid);
        putIfNotEmpty("ver", AppConfig.version);
        putIfNotEmpty("systemver", AppConfig.systemVersion);
        putIfNotEmpty("bid", AppConfig.bundleId);
        putIfNotEmpty("device", AppConfig.device);
        putIfNotEmpty("chl", "android");
        putIfNotEmpty("language", AppConfig.language);
        putIfNotEmpty("locale", AppConfig.locale);
        putIfNotEmpty("zone", AppConfig.zone);
        putIfNotEmpty("net", AppConfig.network);
        putIfNotEmpty("mt", "2");
        putIfNotEmpty("channel", AppConfig.channel);
    }

    private void putIfNotEmpty(String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            sortedParams.put(key, value);
        }
    }

    /**
     * Returns the live map, so the caller's changes show up here too.
     */
    public TreeMap<String, String> getSortedParams() {
        return sortedParams;
    }
}
