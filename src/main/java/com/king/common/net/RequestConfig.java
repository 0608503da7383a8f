/*
 * Supplies the base URL, path, target file, params and headers that HttpClient reads.
 */
package com.king.common.net;

import java.util.Map;

public interface RequestConfig {
    String getBaseUrl();

    String getPath();

    String getFilePath();

    Map<String, Object> getParams();

    Map<String, String> getHeaders();
}
